/*
 * Builds the exp and log tables once in the constructor. After that, exp, log, inverse and
 * multiply are table lookups with exponents taken modulo size - 1.
 */
package unnamed;

/**
 * GF(size) built from a primitive polynomial, with alpha = x as generator. Addition is XOR.
 */
public final class GaloisField {
   /**
    * GF(16) from x^4 + x + 1: the field of the mode message's 4-bit words.
    */
   public static final GaloisField PARAM_FIELD = new GaloisField(0x13, 16);
   public final int size;
   public final int[] expTable;
   public final int[] logTable;

   public GaloisField(int primitive, int size) {
      this.size = size;
      this.expTable = new int[size];
      this.logTable = new int[size];
      int value = 1;
      // Each step multiplies by x and reduces by the primitive polynomial once the value reaches
      // size. In PARAM_FIELD, 8 << 1 = 16, and 16 ^ 0x13 = 3, so alpha^4 = 3.
      for (int power = 0; power < size; power++) {
         this.expTable[power] = value;
         value <<= 1;
         if (value >= size) {
            value ^= primitive;
         }
      }
      // The loop stops before size - 1 because alpha^(size-1) wraps to 1 and would overwrite
      // log(1) = 0. logTable[0] is never read, since log rejects 0.
      for (int power = 0; power < size - 1; power++) {
         this.logTable[this.expTable[power]] = power;
      }
   }

   /**
    * alpha^power for any power, negative ones too.
    */
   public final int exp(int power) {
      // floorMod maps negative powers into range; in GF(16), exp(-1) reads expTable[14].
      return this.expTable[Math.floorMod(power, this.size - 1)];
   }

   public final int log(int value) {
      if (value == 0) {
         throw new ArithmeticException("log(0)");
      }
      return this.logTable[value];
   }

   /**
    * inverse(0) throws ArithmeticException through log.
    */
   public final int inverse(int value) {
      return this.exp(-this.log(value));
   }

   public final int multiply(int a, int b) {
      if (a == 0 || b == 0) {
         return 0;
      }
      // The sum of two logs can reach 2 * (size - 2), and exp folds it back into range.
      return this.exp(this.log(a) + this.log(b));
   }
}
