/*
 * Finds a square bullseye of concentric rings that alternate in color in a binary image, reads the
 * orientation and parameter bits around it, and resamples the symbol into a square grid. detect
 * drives the whole path. It runs RectangleFinder twice, falling back to diagonal walks with
 * getFirstDifferent, to center on the rings. It then walks outward ring by ring, checking each
 * ring's shape with lineColor, reads each side with countBitsAlongLine, error-corrects the
 * parameter words and samples through GridSampling with a quad-to-quad transform. Results are also
 * left in the public fields, and getDimension reads compact and nbLayers, so it only gives a
 * meaningful size after detect has set them.
 */
package unnamed;

public final class BullseyeDetector {
   /**
    * Four 12-bit patterns compared with the corner bits; the index of the first one within two bit
    * errors becomes shift.
    */
   public static final int[] FORMAT_INFO_MASKS = new int[]{3808, 476, 2107, 1799};
   public final BitImage image;
   public boolean compact;
   public int nbLayers;
   public int nbDataBlocks;
   public int nbCenterLayers;
   /**
    * Index of the matched mask; sides and corners are read starting at this index modulo 4.
    */
   public int shift;

   public BullseyeDetector(BitImage image) {
      this.image = image;
   }

   /**
    * Scales the quadrilateral about the midpoint of each diagonal by newSide/oldSide. ratio is
    * newSide/(2*oldSide) because it multiplies the full diagonal, which gives half the diagonal
    * times the scale. Example: corners[0]=(2,2), corners[2]=(-2,-2), oldSide 4 and newSide 8 give
    * ratio 1, offset (4,4) and new points (4,4) and (-4,-4). Diagonals 0–2 and 1–3 each scale
    * about their own midpoint.
    */
   public static FloatPoint[] scaledCorners(FloatPoint[] corners, int oldSide, int newSide) {
      FloatPoint[] result = new FloatPoint[4];
      float ratio = newSide / (oldSide * 2.0F);
      FloatPoint first = corners[0];
      float firstX = first.x;
      FloatPoint third = corners[2];
      float thirdX = third.x;
      float firstY = first.y;
      float thirdY = third.y;
      float centerX = (firstX + thirdX) / 2.0F;
      float centerY = (firstY + thirdY) / 2.0F;
      float offsetX = (firstX - thirdX) * ratio;
      float offsetY = (firstY - thirdY) * ratio;
      result[0] = new FloatPoint(centerX + offsetX, centerY + offsetY);
      FloatPoint scaledThird = new FloatPoint(centerX - offsetX, centerY - offsetY);
      FloatPoint second = corners[1];
      float secondX = second.x;
      FloatPoint fourth = corners[3];
      float fourthX = fourth.x;
      float secondY = second.y;
      float fourthY = fourth.y;
      float otherCenterX = (secondX + fourthX) / 2.0F;
      float otherCenterY = (secondY + fourthY) / 2.0F;
      float otherOffsetX = (secondX - fourthX) * ratio;
      float otherOffsetY = ratio * (secondY - fourthY);
      result[1] = new FloatPoint(otherCenterX + otherOffsetX, otherCenterY + otherOffsetY);
      result[2] = scaledThird;
      result[3] = new FloatPoint(otherCenterX - otherOffsetX, otherCenterY - otherOffsetY);
      return result;
   }

   /**
    * Throws DetectionException when the ring count is not 5 or 7, a scaled corner falls outside
    * the image, error correction fails or no mask matches. mirrored swaps corners 0 and 2 before
    * any side bits are read.
    */
   public final DetectionResult detect(boolean mirrored) throws DetectionException {
      FloatPoint cornerA;
      FloatPoint cornerB;
      FloatPoint cornerC;
      FloatPoint cornerD;
      try {
         FloatPoint[] corners = new RectangleFinder(image).find();
         cornerA = corners[0];
         cornerB = corners[1];
         cornerC = corners[2];
         cornerD = corners[3];
      } catch (DetectionException notFound) {
         // With no rectangle found, each corner comes from a walk that starts 7 pixels diagonally
         // off the image center and moves outward through pixels whose value is false.
         int centerX = image.width / 2;
         int centerY = image.height / 2;
         cornerA = this.getFirstDifferent(new GridPoint(centerX + 7, centerY - 7, 1), false, 1, -1).toFloatPoint();
         cornerB = this.getFirstDifferent(new GridPoint(centerX + 7, centerY + 7, 1), false, 1, 1).toFloatPoint();
         cornerC = this.getFirstDifferent(new GridPoint(centerX - 7, centerY + 7, 1), false, -1, 1).toFloatPoint();
         cornerD = this.getFirstDifferent(new GridPoint(centerX - 7, centerY - 7, 1), false, -1, -1).toFloatPoint();
      }

      // The average of the four corners seeds a second search, centered here with the argument 15.
      int roughCenterX = Utils.round((cornerA.x + cornerD.x + cornerB.x + cornerC.x) / 4.0F);
      int roughCenterY = Utils.round((cornerA.y + cornerD.y + cornerB.y + cornerC.y) / 4.0F);

      FloatPoint innerA;
      FloatPoint innerB;
      FloatPoint innerC;
      FloatPoint innerD;
      try {
         FloatPoint[] corners = new RectangleFinder(image, 15, roughCenterX, roughCenterY).find();
         innerA = corners[0];
         innerB = corners[1];
         innerC = corners[2];
         innerD = corners[3];
      } catch (DetectionException notFound) {
         innerA = this.getFirstDifferent(new GridPoint(roughCenterX + 7, roughCenterY - 7, 1), false, 1, -1).toFloatPoint();
         innerB = this.getFirstDifferent(new GridPoint(roughCenterX + 7, roughCenterY + 7, 1), false, 1, 1).toFloatPoint();
         innerC = this.getFirstDifferent(new GridPoint(roughCenterX - 7, roughCenterY + 7, 1), false, -1, 1).toFloatPoint();
         innerD = this.getFirstDifferent(new GridPoint(roughCenterX - 7, roughCenterY - 7, 1), false, -1, -1).toFloatPoint();
      }

      // The refined center starts the ring walk: the layer count begins at 1 and the color at
      // true, and each pass crosses one run of the current color before flipping it.
      int centerX = Utils.round((innerA.x + innerD.x + innerB.x + innerC.x) / 4.0F);
      int centerY = Utils.round((innerA.y + innerD.y + innerB.y + innerC.y) / 4.0F);
      GridPoint pointA = new GridPoint(centerX, centerY, 1);
      this.nbCenterLayers = 1;
      boolean color = true;
      GridPoint pointB = pointA;
      GridPoint pointC = pointB;
      GridPoint pointD = pointC;
      int dY;
      int dX;
      int aY;
      int aX;

      // walk outwards ring by ring while the rings keep a regular shape
      while (true) {
         // The previous ring's A and D are copied before any move. A break inside the shape check
         // has already advanced pointA and pointD but not these copies, pointB or pointC. So on
         // every exit path aX, aY, dX, dY, pointB and pointC describe the last accepted ring.
         dY = pointD.y;
         dX = pointD.x;
         aY = pointA.y;
         aX = pointA.x;
         // At most 9 layers are counted.
         if (this.nbCenterLayers >= 9) {
            break;
         }

         pointA = this.getFirstDifferent(pointA, color, 1, -1);
         int nextAY = pointA.y;
         int nextAX = pointA.x;
         GridPoint nextB = this.getFirstDifferent(pointB, color, 1, 1);
         GridPoint nextC = this.getFirstDifferent(pointC, color, -1, 1);
         pointD = this.getFirstDifferent(pointD, color, -1, -1);
         int nextDY = pointD.y;
         int nextDX = pointD.x;
         // Shape checks start at the third layer; the first two rings are accepted unchecked.
         if (this.nbCenterLayers > 2) {
            // Compares the new top edge (D to A) with the previous one scaled by n/(n+2). For
            // example, n=3 with an old edge of 10 px and a new edge of 16 px gives
            // 16*3/(10*5)=0.96, inside 0.75 to 1.25, so the ring passes.
            double ratio = Utils.distance(nextDX, nextDY, nextAX, nextAY) * this.nbCenterLayers
               / (Utils.distance(dX, dY, aX, aY) * (this.nbCenterLayers + 2));
            if (ratio < 0.75 || ratio > 1.25) {
               break;
            }

            // Each probe is pulled 3 pixels back toward the center from its new corner, so it lies
            // on the ring just crossed, and is clamped to the image.
            GridPoint outerA = new GridPoint(Math.max(0, nextAX - 3), Math.min(image.height - 1, nextAY + 3), 1);
            GridPoint outerB = new GridPoint(Math.max(0, nextB.x - 3), Math.max(0, nextB.y - 3), 1);
            GridPoint outerC = new GridPoint(Math.min(image.width - 1, nextC.x + 3), Math.max(0, Math.min(image.height - 1, nextC.y - 3)), 1);
            GridPoint outerD = new GridPoint(Math.min(image.width - 1, nextDX + 3), Math.min(image.height - 1, nextDY + 3), 1);
            // All four edges between the probes must share one non-zero dominant color, or the
            // walk stops at the previous layer.
            int ringColor = this.lineColor(outerD, outerA);
            if (ringColor == 0 || this.lineColor(outerA, outerB) != ringColor || this.lineColor(outerB, outerC) != ringColor || this.lineColor(outerC, outerD) != ringColor) {
               break;
            }
         }

         color = !color;
         this.nbCenterLayers++;
         pointB = nextB;
         pointC = nextC;
      }

      // Only 5 or 7 layers are accepted, and 5 marks the compact form.
      int layers = this.nbCenterLayers;
      if (layers != 5 && layers != 7) {
         throw DetectionException.instance();
      }
      this.compact = layers == 5;
      // Half-pixel offsets move the last ring's corner pixels out to their outer corners.
      FloatPoint[] ringCorners = new FloatPoint[]{
         new FloatPoint(aX + 0.5F, aY - 0.5F),
         new FloatPoint(pointB.x + 0.5F, pointB.y + 0.5F),
         new FloatPoint(pointC.x - 0.5F, pointC.y + 0.5F),
         new FloatPoint(dX - 0.5F, dY - 0.5F)
      };
      int ringSide = layers * 2;
      // Expands the ring by ringSide/(ringSide-3), for example 10/7 for 5 layers, to the square
      // whose sides are then sampled for bits.
      FloatPoint[] corners = scaledCorners(ringCorners, ringSide - 3, ringSide);
      if (mirrored) {
         FloatPoint swap = corners[0];
         corners[0] = corners[2];
         corners[2] = swap;
      }

      if (!this.isInImage(corners[0]) || !this.isInImage(corners[1]) || !this.isInImage(corners[2]) || !this.isInImage(corners[3])) {
         throw DetectionException.instance();
      }

      // Each side gets nbCenterLayers*2 evenly spaced samples: 10 when compact, 14 otherwise.
      int[] sides = new int[4];
      int sideLength = this.nbCenterLayers * 2;
      sides[0] = this.countBitsAlongLine(corners[0], corners[1], sideLength);
      sides[1] = this.countBitsAlongLine(corners[1], corners[2], sideLength);
      sides[2] = this.countBitsAlongLine(corners[2], corners[3], sideLength);
      sides[3] = this.countBitsAlongLine(corners[3], corners[0], sideLength);
      int cornerBits = 0;
      for (int side = 0; side < 4; side++) {
         int sideBits = sides[side];
         // By shift precedence this is (sideBits >> (sideLength-2)) << 1. The first two samples go
         // to bits 2 and 1 and the last sample to bit 0, giving three bits per side and 12 bits
         // for all four sides.
         cornerBits = (cornerBits << 3) + ((sideBits >> sideLength - 2 << 1) + (sideBits & 1));
      }

      // Rotates the 12 bits right by one, so bit 0 moves to bit 11.
      int orientation = ((cornerBits & 1) << 11) + (cornerBits >> 1);
      for (int candidate = 0; candidate < 4; candidate++) {
         // A mask matches when at most two of the 12 bits differ; the first match wins and the
         // method returns from inside this loop.
         if (Integer.bitCount(FORMAT_INFO_MASKS[candidate] ^ orientation) <= 2) {
            this.shift = candidate;
            long parameterData = 0L;
            for (int side = 0; side < 4; side++) {
               int sideBits = sides[(this.shift + side) % 4];
               if (this.compact) {
                  // Compact sides keep bits 1 to 7 and drop the three corner samples: 7 bits per
                  // side, 28 bits or 7 nibbles in total.
                  parameterData = (parameterData << 7) + (sideBits >> 1 & 0x7f);
               } else {
                  // Full sides keep bits 7 to 11 and 1 to 5, dropping the corner samples and bit
                  // 6: 10 bits per side, 40 bits or 10 nibbles.
                  parameterData = (parameterData << 10) + ((sideBits >> 2 & 0x3e0) + (sideBits >> 1 & 0x1f));
               }
            }

            int wordCount;
            int dataWords;
            if (this.compact) {
               wordCount = 7;
               dataWords = 2;
            } else {
               wordCount = 10;
               dataWords = 4;
            }

            int eccWords = wordCount - dataWords;
            int[] words = new int[wordCount];
            // Splits parameterData into 4-bit words from the low end backward, so words[0] holds
            // the highest nibble.
            for (int index = wordCount - 1; index >= 0; index--) {
               words[index] = (int) parameterData & 0xf;
               parameterData >>= 4;
            }

            int errorsCorrected;
            try {
               // Corrects the words in place using eccWords check words; a failure ends detection
               // instead of trying another mask.
               errorsCorrected = new ErrorCorrector(GaloisField.PARAM_FIELD).correct(words, eccWords);
            } catch (CorrectionException correctionFailed) {
               throw DetectionException.instance();
            }

            int info = 0;
            // The first dataWords corrected words form 8 bits when compact and 16 otherwise.
            for (int index = 0; index < dataWords; index++) {
               info = (info << 4) + words[index];
            }

            if (this.compact) {
               // Compact: the top 2 bits plus 1 give the layer count and the low 6 bits plus 1 the
               // block count, so info 0x45 gives 2 layers and 6 blocks.
               this.nbLayers = (info >> 6) + 1;
               this.nbDataBlocks = (info & 0x3f) + 1;
            } else {
               // Full: the 16 bits split into 5 for layers minus 1 and 11 for blocks minus 1.
               this.nbLayers = (info >> 11) + 1;
               this.nbDataBlocks = (info & 0x7ff) + 1;
            }

            // Corners are rotated by shift so the matched orientation maps to the grid's first
            // corner.
            FloatPoint first = corners[shift % 4];
            FloatPoint second = corners[(shift + 1) % 4];
            FloatPoint third = corners[(shift + 2) % 4];
            FloatPoint fourth = corners[(shift + 3) % 4];
            int dimension = this.getDimension();
            float half = dimension / 2.0F;
            float centerLayers = this.nbCenterLayers;
            // The bullseye spans the central 2*nbCenterLayers modules; for a compact symbol with 1
            // layer, dimension 15 and half 7.5 give a square from 2.5 to 12.5.
            float low = half - centerLayers;
            float high = half + centerLayers;
            BitImage sampled = GridSampling.sampleGrid(image, dimension, dimension,
               QuadTransform.quadToQuad(low, low, high, low, high, high, low, high, first.x, first.y, second.x, second.y, third.x, third.y, fourth.x, fourth.y));
            // The unrotated corners are expanded from the bullseye width to the full grid width
            // for the result.
            FloatPoint[] resultCorners = scaledCorners(corners, this.nbCenterLayers * 2, this.getDimension());
            return new DetectionResult(sampled, resultCorners, this.compact, this.nbDataBlocks, this.nbLayers, errorsCorrected);
         }
      }

      throw DetectionException.instance();
   }

   // 1 or -1 when the line is mostly one color, 0 when it is mixed
   public final int lineColor(GridPoint from, GridPoint to) {
      int fromX = from.x;
      int fromY = from.y;
      int toX = to.x;
      int toY = to.y;
      float length = Utils.distance(fromX, fromY, toX, toY);
      // A zero-length line returns 0.
      if (length != 0.0F) {
         float stepX = (toX - fromX) / length;
         float stepY = (toY - fromY) / length;
         float px = fromX;
         float py = fromY;
         boolean startColor = image.get(fromX, fromY);
         // floor(length) samples are taken one pixel apart from the start, but the error ratio
         // divides by length, not by the sample count.
         int steps = (int) Math.floor(length);
         int errors = 0;
         for (int i = 0; i < steps; i++) {
            if (image.get(Utils.round(px), Utils.round(py)) != startColor) {
               errors++;
            }
            px += stepX;
            py += stepY;
         }

         float errorRatio = errors / length;
         // A ratio of at most 0.1 means mostly the start color and at least 0.9 mostly the other
         // color. The result is 1 for mostly true pixels and -1 for mostly false ones, so a false
         // start with 19 of 20 mismatches gives 1.
         if (errorRatio <= 0.1F || errorRatio >= 0.9F) {
            if ((errorRatio <= 0.1F) == startColor) {
               return 1;
            }
            return -1;
         }
      }

      return 0;
   }

   /**
    * Compact: 4 modules per layer plus 11. Otherwise integer division adds 2 modules per 15 of
    * (2L+6), so L=4 gives 0+16+15=31 and L=5 gives 2+20+15=37.
    */
   public final int getDimension() {
      return this.compact
         ? this.nbLayers * 4 + 11
         : (this.nbLayers * 2 + 6) / 15 * 2 + this.nbLayers * 4 + 15;
   }

   /**
    * Steps by (dx, dy) while pixels are inside the image and equal color, then backs up one step.
    * It then slides along x alone and along y alone, backing up after each. The result is the
    * outermost same-color pixel in that corner direction; init itself is not tested before the
    * first step.
    */
   public final GridPoint getFirstDifferent(GridPoint init, boolean color, int dx, int dy) {
      int x = init.x + dx;
      int y = init.y + dy;

      while (this.isInside(x, y) && this.image.get(x, y) == color) {
         x += dx;
         y += dy;
      }

      x -= dx;
      y -= dy;

      while (this.isInside(x, y) && this.image.get(x, y) == color) {
         x += dx;
      }

      x -= dx;

      while (this.isInside(x, y) && this.image.get(x, y) == color) {
         y += dy;
      }

      y -= dy;
      return new GridPoint(x, y, 1);
   }

   public final boolean isInside(int x, int y) {
      return x >= 0 && x < this.image.width && y >= 0 && y < this.image.height;
   }

   public final boolean isInImage(FloatPoint point) {
      return this.isInside(Utils.round(point.x), Utils.round(point.y));
   }

   /**
    * Takes size samples from start toward end, each length/size apart, so end itself is never
    * sampled. The i-th true pixel sets bit size-1-i, so size 10 with samples 0 and 9 true gives
    * 0b1000000001.
    */
   public final int countBitsAlongLine(FloatPoint start, FloatPoint end, int size) {
      float startX = start.x;
      float startY = start.y;
      float endX = end.x;
      float endY = end.y;
      float length = Utils.floatDistance(startX, startY, endX, endY);
      float moduleSize = length / size;
      float dx = (endX - startX) * moduleSize / length;
      float dy = (endY - startY) * moduleSize / length;
      int result = 0;

      for (int i = 0; i < size; i++) {
         int x = Utils.round(i * dx + startX);
         int y = Utils.round(i * dy + startY);
         if (this.image.get(x, y)) {
            result |= 1 << size - i - 1;
         }
      }

      return result;
   }
}
