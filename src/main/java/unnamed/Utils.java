/*
 * Static helpers for rounding, Euclidean distance and null checks.
 */
package unnamed;

public abstract class Utils {
   public static int round(float value) {
      // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
      return Math.round(value);
   }

   public static float distance(int x1, int y1, int x2, int y2) {
      // The int arguments widen to float; (0,0) to (3,4) gives 5.0.
      return floatDistance(x1, y1, x2, y2);
   }

   public static float floatDistance(float x1, float y1, float x2, float y2) {
      float dx = x1 - x2;
      float dy = y1 - y2;
      return (float) Math.sqrt(dx * dx + dy * dy);
   }

   public static void checkNotNull(Object reference) {
      if (reference == null) {
         throw new NullPointerException("null reference");
      }
   }
}
