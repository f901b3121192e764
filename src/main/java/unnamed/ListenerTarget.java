package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public interface ListenerTarget {
   AtomicBoolean ACTIVE = new AtomicBoolean();

   /**
    * Called on the entry's handler when the device state has changed.
    */
   void onDeviceStateChanged();
}
