/*
 * Tests BullseyeDetector end to end on module grids loaded from hex text resources. Each grid is
 * drawn into a BitImage at SCALE pixels per module inside a QUIET-pixel margin, optionally turned
 * a quarter or mirrored. The result is then detected and compared module by module with the source
 * grid. The cases cover compact and full symbols, rotation, the mirror flag, mode-message
 * correction and an image with no symbol.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * Symbols drawn by zint (`--dump`), scaled into a BitImage with a quiet zone.
 */
public class BullseyeDetectorTest {
   /**
    * Each module becomes a 4x4 pixel block, and a 12-pixel clear border surrounds the symbol.
    */
   static final int SCALE = 4;
   static final int QUIET = 12;

   static boolean[][] modules(String resource) throws Exception {
      List<boolean[]> rows = new ArrayList<>();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(BullseyeDetectorTest.class.getResourceAsStream("/" + resource)))) {
         for (String line; (line = reader.readLine()) != null; ) {
            StringBuilder bits = new StringBuilder();
            for (String group : line.trim().split(" ")) {
               // Each hex digit gives 4 bits, and toBinaryString drops leading zeros, so they are
               // padded back. Group "0a" is "1010", padded to "00001010".
               String binary = Long.toBinaryString(Long.parseLong(group, 16));
               bits.append("0".repeat(group.length() * 4 - binary.length())).append(binary);
            }
            boolean[] row = new boolean[bits.length()];
            for (int i = 0; i < row.length; i++) {
               row[i] = bits.charAt(i) == '1';
            }
            rows.add(row);
         }
      }
      boolean[][] grid = new boolean[rows.size()][];
      for (int y = 0; y < grid.length; y++) {
         // Every row is cut or padded with false to the row count. This makes the grid square and
         // drops spare bits from the last hex digit.
         grid[y] = java.util.Arrays.copyOf(rows.get(y), grid.length);
      }
      return grid;
   }

   /** Draws module (x, y) of the symbol at place(x, y). */
   static BitImage draw(boolean[][] grid, boolean quarterTurn, boolean mirror) {
      int n = grid.length;
      BitImage image = new BitImage(n * SCALE + 2 * QUIET, n * SCALE + 2 * QUIET);
      for (int y = 0; y < n; y++) {
         for (int x = 0; x < n; x++) {
            if (grid[y][x]) {
               // A quarter turn sends module (x, y) to (n-1-y, x), clockwise with y growing
               // downward: the top-left module lands top-right. The mirror then flips that result
               // horizontally.
               int px = quarterTurn ? n - 1 - y : x;
               int py = quarterTurn ? x : y;
               if (mirror) {
                  px = n - 1 - px;
               }
               // i % SCALE steps along a block row and i / SCALE steps down the rows, filling the
               // SCALE x SCALE block.
               for (int i = 0; i < SCALE * SCALE; i++) {
                  image.set(QUIET + px * SCALE + i % SCALE, QUIET + py * SCALE + i / SCALE);
               }
            }
         }
      }
      return image;
   }

   static void assertGrid(boolean[][] expected, BitImage bits) {
      // Only the width is compared with the grid size; the height is assumed equal.
      assertEquals(expected.length, bits.width);
      for (int y = 0; y < expected.length; y++) {
         for (int x = 0; x < expected.length; x++) {
            assertEquals("module " + x + "," + y, expected[y][x], bits.get(x, y));
         }
      }
   }

   @Test
   public void detectsCompactSymbolUprightAndTurned() throws Exception {
      boolean[][] grid = modules("compact.txt");
      // The turned drawing must read back as the upright grid, so detection has to undo the
      // rotation.
      for (boolean turned : new boolean[]{false, true}) {
         DetectionResult result = new BullseyeDetector(draw(grid, turned, false)).detect(false);
         assertTrue(result.compact);
         assertEquals(2, result.nbLayers);
         assertEquals(7, result.nbDataBlocks);
         assertEquals(0, result.errorsCorrected);
         assertGrid(grid, result.bits);
      }
   }

   @Test
   public void detectsFullSymbolWithReferenceGrid() throws Exception {
      boolean[][] grid = modules("full.txt");
      DetectionResult result = new BullseyeDetector(draw(grid, false, false)).detect(false);
      assertFalse(result.compact);
      assertEquals(5, result.nbLayers);
      assertEquals(22, result.nbDataBlocks);
      assertGrid(grid, result.bits);
   }

   @Test
   public void readsMirroredSymbolOnlyWhenAsked() throws Exception {
      boolean[][] grid = modules("compact.txt");
      BullseyeDetector detector = new BullseyeDetector(draw(grid, false, true));
      // The unmirrored reading of a mirrored drawing must throw rather than return wrong bits. The
      // same detector can then be asked again with mirroring.
      assertThrows(DetectionException.class, () -> detector.detect(false));
      assertGrid(grid, detector.detect(true).bits);
   }

   @Test
   public void correctsModeMessage() throws Exception {
      boolean[][] grid = modules("compact.txt");
      // For a 19-module grid, c = 9 - 5 = 4.
      int c = grid.length / 2 - 5;
      grid[c][c + 2] ^= true;
      assertEquals(1, new BullseyeDetector(draw(grid, false, false)).detect(false).errorsCorrected);
      // The grid is changed in place, so this drawing carries all three flips. Failed correction
      // surfaces as DetectionException, not CorrectionException.
      grid[c][c + 6] ^= true;
      grid[c + 4][c + 10] ^= true;
      assertThrows(DetectionException.class, () -> new BullseyeDetector(draw(grid, false, false)).detect(false));
   }

   @Test
   public void throwsWithoutSymbol() {
      // An all-clear image must throw rather than return an empty result.
      assertThrows(DetectionException.class, () -> new BullseyeDetector(new BitImage(60, 60)).detect(false));
   }
}
