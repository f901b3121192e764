/*
 * Adds to HashSet only a constructor that sets the initial capacity.
 */
package unnamed;

import java.util.HashSet;

/**
 * A small set of keys.
 */
public final class CompactSet extends HashSet<Object> {
   public CompactSet(int capacity) {
      super(capacity);
   }
}
