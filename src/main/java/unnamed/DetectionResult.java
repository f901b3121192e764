/*
 * Carries everything a detection produced: the sampled module grid, the corner points, whether the
 * symbol is compact, its layer and data block counts, and how many words correction changed.
 */
package unnamed;

public final class DetectionResult {
   public final BitImage bits;
   public final FloatPoint[] corners;
   public final boolean compact;
   public final int nbDataBlocks;
   public final int nbLayers;
   public final int errorsCorrected;

   public DetectionResult(BitImage bits, FloatPoint[] corners, boolean compact, int nbDataBlocks, int nbLayers, int errorsCorrected) {
      this.bits = bits;
      this.corners = corners;
      this.compact = compact;
      this.nbDataBlocks = nbDataBlocks;
      this.nbLayers = nbLayers;
      this.errorsCorrected = errorsCorrected;
   }
}
