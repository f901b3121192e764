/*
 * Reads a module grid out of an image by mapping each module centre through a projective transform
 * and taking the nearest pixel. Any centre that falls outside the image fails the whole detection.
 */
package unnamed;

public abstract class GridSampling {
   /**
    * Module (x, y) is set when the image pixel nearest to transform(x + 0.5, y + 0.5) is set.
    */
   public static BitImage sampleGrid(BitImage image, int width, int height, QuadTransform transform) throws DetectionException {
      BitImage grid = new BitImage(width, height);
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            // The +0.5 aims at each module's centre, so the transform must map module space
            // 0..width by 0..height onto image pixels.
            FloatPoint point = transform.transform(x + 0.5F, y + 0.5F);
            int px = Utils.round(point.x);
            int py = Utils.round(point.y);
            // One out-of-image centre fails the whole grid instead of reading as clear.
            if (px < 0 || py < 0 || px >= image.width || py >= image.height) {
               throw DetectionException.instance();
            }
            if (image.get(px, py)) {
               grid.set(x, y);
            }
         }
      }
      return grid;
   }
}
