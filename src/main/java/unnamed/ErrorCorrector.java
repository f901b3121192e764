/*
 * Repairs a block of field words in place using GaloisField arithmetic throughout. correct returns
 * 0 at once when every syndrome is zero. Otherwise it builds the locator from the syndromes,
 * derives the evaluator from both, and then scans every position, fixing each one where the
 * locator has a root. Any inconsistency raises CorrectionException, and by then some words may
 * already have been changed.
 */
package unnamed;

/**
 * Reed-Solomon decoding: syndromes, Berlekamp-Massey for the error locator, Chien search for the
 * error positions and Forney's formula for the error values. The generator's roots are alpha^1 to
 * alpha^eccCount. Polynomials are int arrays indexed by degree.
 */
public final class ErrorCorrector {
   public final GaloisField field;

   public ErrorCorrector(GaloisField field) {
      this.field = field;
   }

   /**
    * Corrects the words in place, the first word being the highest power, and returns how many
    * words changed.
    */
   public final int correct(int[] words, int eccCount) throws CorrectionException {
      GaloisField field = this.field;
      int[] syndromes = new int[eccCount];
      boolean clean = true;
      // Horner's rule evaluates the received polynomial at alpha^(j+1), with word 0 as the highest
      // power. Words {1, 0, 1} at root r give (1*r ^ 0)*r ^ 1 = r^2 + 1.
      for (int j = 0; j < eccCount; j++) {
         int root = field.exp(j + 1);
         int value = 0;
         for (int word : words) {
            value = field.multiply(value, root) ^ word;
         }
         syndromes[j] = value;
         clean &= value == 0;
      }
      if (clean) {
         return 0;
      }

      // previous is the locator saved at the last length change. Both arrays have room for degree
      // eccCount.
      int[] locator = new int[eccCount + 1];
      int[] previous = new int[eccCount + 1];
      locator[0] = 1;
      previous[0] = 1;
      int errors = 0;
      // gap counts the steps since previous was saved, which is the power of x that previous is
      // shifted by.
      int gap = 1;
      int previousDiscrepancy = 1;
      for (int k = 0; k < eccCount; k++) {
         int discrepancy = syndromes[k];
         for (int i = 1; i <= errors; i++) {
            discrepancy ^= field.multiply(locator[i], syndromes[k - i]);
         }
         if (discrepancy == 0) {
            gap++;
            continue;
         }
         // scale = discrepancy / previousDiscrepancy, so adding scale * x^gap * previous cancels
         // this step's discrepancy.
         int scale = field.multiply(discrepancy, field.inverse(previousDiscrepancy));
         // The pre-update locator must be kept, because it becomes previous when the length grows.
         int[] saved = locator.clone();
         // The bound keeps i + gap inside the array; terms of degree above eccCount are dropped.
         for (int i = 0; i + gap <= eccCount; i++) {
            locator[i + gap] ^= field.multiply(scale, previous[i]);
         }
         // Length change rule: when 2L <= k, L becomes k + 1 - L.
         if (2 * errors <= k) {
            errors = k + 1 - errors;
            previous = saved;
            previousDiscrepancy = discrepancy;
            gap = 1;
         } else {
            gap++;
         }
      }
      // More than eccCount / 2 errors cannot be located; with 5 check words, 3 errors fail here.
      if (2 * errors > eccCount) {
         throw new CorrectionException();
      }

      // Builds S(x) * Lambda(x) mod x^eccCount, with syndrome i as the coefficient of x^i.
      int[] evaluator = new int[eccCount];
      for (int i = 0; i < eccCount; i++) {
         for (int j = 0; j <= Math.min(i, errors); j++) {
            evaluator[i] ^= field.multiply(syndromes[i - j], locator[j]);
         }
      }

      int found = 0;
      for (int index = 0; index < words.length; index++) {
         // Position index holds power words.length - 1 - index, and this is the inverse of its
         // location. With 10 words, index 0 tests alpha^-9 and index 9 tests alpha^0.
         int inverseLocation = field.exp(index + 1 - words.length);
         if (evaluate(locator, inverseLocation) != 0) {
            continue;
         }
         int derivative = 0;
         // In characteristic 2 only odd-degree terms survive in the formal derivative, each as
         // locator[i] * x^(i-1).
         for (int i = 1; i <= errors; i += 2) {
            derivative ^= field.multiply(locator[i], field.exp(field.log(inverseLocation) * (i - 1)));
         }
         if (derivative == 0) {
            throw new CorrectionException();
         }
         // Forney's value is Omega(X^-1) / Lambda'(X^-1). Because the roots start at alpha^1, no
         // extra location factor is needed.
         words[index] ^= field.multiply(evaluate(evaluator, inverseLocation), field.inverse(derivative));
         found++;
      }
      // Fewer roots than the locator's degree means some errors lie outside the block or there are
      // too many to fix.
      if (found != errors) {
         throw new CorrectionException();
      }
      return found;
   }

   /**
    * Evaluates by Horner's rule with poly indexed by degree, which is the reverse of the word
    * order in correct.
    */
   public final int evaluate(int[] poly, int x) {
      int value = 0;
      for (int i = poly.length - 1; i >= 0; i--) {
         value = this.field.multiply(value, x) ^ poly[i];
      }
      return value;
   }
}
