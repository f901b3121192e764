/*
 * Starts from a small square around a point, by default the image centre. Each round, find pushes
 * every side that still touches a set pixel one pixel outward, until the box surrounds the dark
 * region with clear borders. It then shrinks to the tight bounding box of the set pixels inside
 * and returns that box's corners.
 */
package unnamed;

/**
 * Grows a square outwards, each side while it crosses a set pixel, until all four sides are clear,
 * and gives the corners of the set region inside.
 */
public final class RectangleFinder {
   public static final int INIT_SIZE = 10;
   public final BitImage image;
   public final int initSize;
   public final int x;
   public final int y;

   public RectangleFinder(BitImage image) {
      // The default is a 10-pixel start square centred in the image. In a 200x100 image it spans
      // (95, 45) to (105, 55) inclusive.
      this(image, INIT_SIZE, image.width / 2, image.height / 2);
   }

   public RectangleFinder(BitImage image, int initSize, int x, int y) {
      this.image = image;
      this.initSize = initSize;
      this.x = x;
      this.y = y;
   }

   /**
    * Corners top-left, top-right, bottom-right, bottom-left. Throws DetectionException when the
    * image border is reached or nothing set is inside.
    */
   public final FloatPoint[] find() throws DetectionException {
      int half = this.initSize / 2;
      int left = this.x - half;
      int right = this.x + half;
      int top = this.y - half;
      int bottom = this.y + half;
      boolean grown = true;
      while (grown) {
         // This check runs before every round, so a region reaching the image edge fails here
         // instead of growing without limit.
         if (left < 0 || top < 0 || right >= this.image.width || bottom >= this.image.height) {
            throw DetectionException.instance();
         }
         grown = false;
         // Checks later in a round see sides already moved earlier in the same round, so top and
         // bottom test the widened span.
         if (this.crosses(left, top, left, bottom)) {
            left--;
            grown = true;
         }
         if (this.crosses(right, top, right, bottom)) {
            right++;
            grown = true;
         }
         if (this.crosses(left, top, right, top)) {
            top--;
            grown = true;
         }
         if (this.crosses(left, bottom, right, bottom)) {
            bottom++;
            grown = true;
         }
      }

      // Min starts at the far side and max at the near side, so no sentinels are needed. If
      // nothing is set, the values stay crossed and minX > maxX flags the empty box.
      int minX = right;
      int maxX = left;
      int minY = bottom;
      int maxY = top;
      for (int py = top; py <= bottom; py++) {
         for (int px = left; px <= right; px++) {
            if (this.image.get(px, py)) {
               minX = Math.min(minX, px);
               maxX = Math.max(maxX, px);
               minY = Math.min(minY, py);
               maxY = Math.max(maxY, py);
            }
         }
      }
      if (minX > maxX) {
         throw DetectionException.instance();
      }
      // Corners are the outermost set pixels. A region covering x 40..59 and y 30..49 gives
      // (40,30), (59,30), (59,49), (40,49).
      return new FloatPoint[]{new FloatPoint(minX, minY), new FloatPoint(maxX, minY), new FloatPoint(maxX, maxY), new FloatPoint(minX, maxY)};
   }

   /**
    * Whether the horizontal or vertical segment between the two points holds a set pixel.
    */
   public final boolean crosses(int fromX, int fromY, int toX, int toY) {
      // Both ends are inclusive and from <= to is assumed; one of the two ranges is always a
      // single row or column.
      for (int py = fromY; py <= toY; py++) {
         for (int px = fromX; px <= toX; px++) {
            if (this.image.get(px, py)) {
               return true;
            }
         }
      }
      return false;
   }
}
