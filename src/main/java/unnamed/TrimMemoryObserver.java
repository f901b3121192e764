package unnamed;

import android.content.ComponentCallbacks2;
import android.os.Build;

public final class TrimMemoryObserver implements TrimMemoryCallback {
   public final MemoryTrimTarget target;

   public TrimMemoryObserver(MemoryTrimTarget target) {
      this.target = target;
   }

   @Override
   public final void onTrimMemory(int level) {
      // Only TRIM_MEMORY_COMPLETE on API 29 or newer marks the target as trimmed.
      if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         this.target.trimmed = true;
      }
   }
}
