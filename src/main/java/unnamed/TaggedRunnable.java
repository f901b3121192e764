/*
 * Dispatches on its tag when run: any tag other than 9 makes run do nothing at all.
 */
package unnamed;

public final class TaggedRunnable implements Runnable {
   public final int tag;
   public final ListenerTarget target;

   public TaggedRunnable(int tag, ListenerTarget target) {
      this.tag = tag;
      this.target = target;
   }

   @Override
   public final void run() {
      // Tag 9 tells the target that the device state changed.
      if (this.tag == 9) {
         this.target.onDeviceStateChanged();
      }
   }
}
