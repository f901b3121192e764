/*
 * A runtime exception whose message is always the same fixed text.
 */
package unnamed;

public final class ForegroundActivityRequiredException extends RuntimeException {
   @Override
   public final String getMessage() {
      return "Launching a URL requires a foreground activity.";
   }
}
