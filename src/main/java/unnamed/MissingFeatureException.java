/*
 * An unsupported-operation exception carrying the missing Feature; its message is "Missing "
 * followed by it.
 */
package unnamed;

public final class MissingFeatureException extends UnsupportedOperationException {
   public final Feature feature;

   public MissingFeatureException(Feature feature) {
      this.feature = feature;
   }

   @Override
   public final String getMessage() {
      return "Missing " + this.feature;
   }
}
