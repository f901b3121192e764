/*
 * Stores the image row-major in a flat array, with pixel (x, y) at index y * width + x; in a
 * 4-wide image, (2, 1) is index 6.
 */
package unnamed;

/**
 * A width x height image of set (dark) and clear pixels.
 */
public final class BitImage {
   public final int width;
   public final int height;
   public final boolean[] pixels;

   public BitImage(int width, int height) {
      this.width = width;
      this.height = height;
      this.pixels = new boolean[width * height];
   }

   /**
    * Axes are not checked one by one: callers must keep 0 <= x < width and 0 <= y < height.
    */
   public final boolean get(int x, int y) {
      return this.pixels[y * this.width + x];
   }

   public final void set(int x, int y) {
      this.pixels[y * this.width + x] = true;
   }
}
