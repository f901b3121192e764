/*
 * The flag is volatile, so a mark set on one thread is seen by readers on other threads.
 */
package unnamed;

/**
 * Marked by TrimMemoryObserver when memory must be trimmed.
 */
public class MemoryTrimTarget {
   public volatile boolean trimmed;
}
