package unnamed;

import android.os.Build;

public final class TrimMemoryObserver implements TrimMemoryCallback {
   public final MemoryTrimTarget target;

   public TrimMemoryObserver(MemoryTrimTarget target) {
      this.target = target;
   }

   @Override
   public final void onTrimMemory(int level) {
      // Only level 80 on API 29 or newer marks the target as trimmed.
      if (level == 80 && Build.VERSION.SDK_INT >= 29) {
         this.target.trimmed = true;
      }
   }
}
