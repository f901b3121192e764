/*
 * An immutable int paired with a boolean; the two factories fix the flag as true or false.
 */
package unnamed;

public final class FlaggedInt {
   public final boolean flag;
   public final int value;

   public FlaggedInt(int value, boolean flag) {
      this.flag = flag;
      this.value = value;
   }

   public static FlaggedInt flagged(int value) {
      return new FlaggedInt(value, true);
   }

   public static FlaggedInt unflagged(int value) {
      return new FlaggedInt(value, false);
   }
}
