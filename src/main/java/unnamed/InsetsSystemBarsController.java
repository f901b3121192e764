/*
 * Sets light status and navigation bar content on or off. It writes both the View system UI flag
 * on the decor view and the matching WindowInsetsController appearance flag. The insets controller
 * is fetched once from the window at construction.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class InsetsSystemBarsController extends SystemBarsController {
   public final WindowInsetsController insetsController;
   public final Window window;

   public InsetsSystemBarsController(Window window) {
      this.insetsController = window.getInsetsController();
      this.window = window;
   }

   @Override
   public void setLightNavigationBar(boolean light) {
      this.setSystemUiFlag(light, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
   }

   @Override
   public void setLightStatusBar(boolean light) {
      this.setSystemUiFlag(light, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
   }

   /**
    * Sets or clears only this flag in the decor view's visibility, and its appearance flag through the insets
    * controller. All other bits are kept.
    */
   public final void setSystemUiFlag(boolean enabled, int flag, int appearanceFlag) {
      Window window = this.window;
      if (enabled) {
         View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flag);
         // Passing the flag as both value and mask turns on just that appearance bit.
         this.insetsController.setSystemBarsAppearance(appearanceFlag, appearanceFlag);
         return;
      }
      View decorView = window.getDecorView();
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flag);
      // A zero value with the flag as mask turns just that bit off.
      this.insetsController.setSystemBarsAppearance(0, appearanceFlag);
   }
}
