/*
 * A Handler bound to the given Looper, carrying an int tag that this class stores but never reads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler {
   public final int tag;

   public LooperHandler(Looper looper, int tag) {
      super(looper);
      this.tag = tag;
   }
}
