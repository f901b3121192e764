/*
 * Has a single method taking the trim level, so a lambda can implement it.
 */
package unnamed;

public interface TrimMemoryCallback {
   void onTrimMemory(int level);
}
