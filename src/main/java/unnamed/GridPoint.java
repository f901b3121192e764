/*
 * Holds integer pixel coordinates and converts them to a FloatPoint for the float geometry code.
 */
package unnamed;

/**
 * A pixel position. Every caller passes 1 as the third argument; it is kept and not read.
 */
public final class GridPoint {
   public final int x;
   public final int y;
   public final int kind;

   public GridPoint(int x, int y, int kind) {
      this.x = x;
      this.y = y;
      this.kind = kind;
   }

   public final FloatPoint toFloatPoint() {
      return new FloatPoint(this.x, this.y);
   }
}
