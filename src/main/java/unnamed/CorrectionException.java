package unnamed;

/**
 * The words hold more errors than the check words can correct.
 */
public final class CorrectionException extends Exception {
}
