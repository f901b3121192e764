/*
 * Holds a 3x3 homography in row-major fields and builds one from point correspondences.
 * squareToQuad maps the unit square onto four points, adjoint reverses a mapping up to scale, and
 * times composes two mappings. quadToQuad therefore goes from one quadrilateral through the unit
 * square to another, and transform applies the result with the perspective divide. GridSampling
 * uses such a transform to turn module coordinates into image pixels.
 */
package unnamed;

/**
 * A projective transform: (x, y) maps to ((a11 x + a12 y + a13) / w, (a21 x + a22 y + a23) / w)
 * with w = a31 x + a32 y + a33.
 */
public final class QuadTransform {
   public final float a11, a12, a13, a21, a22, a23, a31, a32, a33;

   public QuadTransform(float a11, float a12, float a13, float a21, float a22, float a23, float a31, float a32, float a33) {
      this.a11 = a11;
      this.a12 = a12;
      this.a13 = a13;
      this.a21 = a21;
      this.a22 = a22;
      this.a23 = a23;
      this.a31 = a31;
      this.a32 = a32;
      this.a33 = a33;
   }

   /**
    * The transform that takes the first quadrilateral's corners onto the second's, in order.
    */
   public static QuadTransform quadToQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
         float x0p, float y0p, float x1p, float y1p, float x2p, float y2p, float x3p, float y3p) {
      // The adjugate takes the source quad back to the unit square. Its unknown scale does no
      // harm, because transform divides by w.
      QuadTransform toSquare = squareToQuad(x0, y0, x1, y1, x2, y2, x3, y3).adjoint();
      // toSquare is applied first, then the square-to-target map.
      return squareToQuad(x0p, y0p, x1p, y1p, x2p, y2p, x3p, y3p).times(toSquare);
   }

   /**
    * Takes the unit square's corners (0,0), (1,0), (1,1), (0,1) onto the four points.
    */
   public static QuadTransform squareToQuad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
      // sumX and sumY are both zero exactly when the points form a parallelogram; g and h are then
      // 0 and the map is affine.
      float sumX = x0 - x1 + x2 - x3;
      float sumY = y0 - y1 + y2 - y3;
      float dx1 = x1 - x2;
      float dx2 = x3 - x2;
      float dy1 = y1 - y2;
      float dy2 = y3 - y2;
      // Float division never throws: if points 1, 2 and 3 are collinear, the denominator is 0 and
      // g and h become infinite or NaN.
      float denominator = dx1 * dy2 - dx2 * dy1;
      float g = (sumX * dy2 - dx2 * sumY) / denominator;
      float h = (dx1 * sumY - sumX * dy1) / denominator;
      // For the unit square itself, (0,0), (1,0), (1,1), (0,1), both sums are 0, g = h = 0, and
      // the result is the identity.
      return new QuadTransform(x1 - x0 + g * x1, x3 - x0 + h * x3, x0, y1 - y0 + g * y1, y3 - y0 + h * y3, y0, g, h, 1.0F);
   }

   /**
    * The adjugate, which is the inverse up to a scale that the division by w cancels.
    */
   public final QuadTransform adjoint() {
      return new QuadTransform(
         this.a22 * this.a33 - this.a23 * this.a32, this.a13 * this.a32 - this.a12 * this.a33, this.a12 * this.a23 - this.a13 * this.a22,
         this.a23 * this.a31 - this.a21 * this.a33, this.a11 * this.a33 - this.a13 * this.a31, this.a13 * this.a21 - this.a11 * this.a23,
         this.a21 * this.a32 - this.a22 * this.a31, this.a12 * this.a31 - this.a11 * this.a32, this.a11 * this.a22 - this.a12 * this.a21);
   }

   /**
    * This transform applied after the other one.
    */
   public final QuadTransform times(QuadTransform other) {
      // Plain matrix product this * other; points are column vectors, so other acts first.
      return new QuadTransform(
         this.a11 * other.a11 + this.a12 * other.a21 + this.a13 * other.a31,
         this.a11 * other.a12 + this.a12 * other.a22 + this.a13 * other.a32,
         this.a11 * other.a13 + this.a12 * other.a23 + this.a13 * other.a33,
         this.a21 * other.a11 + this.a22 * other.a21 + this.a23 * other.a31,
         this.a21 * other.a12 + this.a22 * other.a22 + this.a23 * other.a32,
         this.a21 * other.a13 + this.a22 * other.a23 + this.a23 * other.a33,
         this.a31 * other.a11 + this.a32 * other.a21 + this.a33 * other.a31,
         this.a31 * other.a12 + this.a32 * other.a22 + this.a33 * other.a32,
         this.a31 * other.a13 + this.a32 * other.a23 + this.a33 * other.a33);
   }

   public final FloatPoint transform(float x, float y) {
      // w is the homogeneous coordinate that the first two rows are divided by; at w = 0 the
      // result is infinite or NaN.
      float w = this.a31 * x + this.a32 * y + this.a33;
      return new FloatPoint((this.a11 * x + this.a12 * y + this.a13) / w, (this.a21 * x + this.a22 * y + this.a23) / w);
   }
}
