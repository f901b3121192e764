/*
 * Every throw site shown uses instance(). The stack trace therefore shows where INSTANCE was
 * created, not where it was thrown.
 */
package unnamed;

/**
 * No symbol was found. One shared instance serves every failure.
 */
public final class DetectionException extends Exception {
   public static final DetectionException INSTANCE = new DetectionException();

   public static DetectionException instance() {
      return INSTANCE;
   }
}
