/*
 * Pairs a ListenerTarget with its Handler. The test adds one built on the main looper to
 * DynamicDeviceState.listeners.
 */
package unnamed;

import android.os.Handler;

/**
 * A listener of DynamicDeviceState and the handler it is called on.
 */
public final class ListenerEntry {
   public final ListenerTarget target;
   public final Handler handler;

   public ListenerEntry(ListenerTarget target, Handler handler) {
      this.target = target;
      this.handler = handler;
   }
}
