/*
 * Has a single abstract method, so a method reference such as heard::incrementAndGet can serve as
 * a target.
 */
package unnamed;

public interface ListenerTarget {
   /**
    * Called on the entry's handler when the device state has changed.
    */
   void onDeviceStateChanged();
}
