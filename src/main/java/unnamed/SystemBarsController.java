/*
 * Declares two abstract setters that a subclass implements to switch light status bar and light
 * navigation bar appearance.
 */
package unnamed;

public abstract class SystemBarsController {
   public abstract void setLightStatusBar(boolean light);

   public abstract void setLightNavigationBar(boolean light);
}
