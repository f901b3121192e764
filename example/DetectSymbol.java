/*
 * Reads the image file named by the first argument and turns it into a BitImage of dark pixels. It
 * runs BullseyeDetector on that image, then prints the symbol's parameters and its module grid as
 * text. The unmirrored reading is tried first, and the mirrored one only when that throws.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import unnamed.BitImage;
import unnamed.BullseyeDetector;
import unnamed.DetectionException;
import unnamed.DetectionResult;

/**
 * Detects a bullseye symbol in a PNG (dark pixels set) and prints what it read.
 * Run: java -cp target/classes example/DetectSymbol.java example/sample.png
 */
public class DetectSymbol {
   public static void main(String[] args) throws Exception {
      BufferedImage png = ImageIO.read(new File(args[0]));
      BitImage image = new BitImage(png.getWidth(), png.getHeight());
      for (int y = 0; y < image.height; y++) {
         for (int x = 0; x < image.width; x++) {
            int rgb = png.getRGB(x, y);
            // A pixel is set when the mean of its red, green and blue bytes is below 128. For
            // example, (100, 120, 140) averages 120 and is set, while (130, 130, 130) stays clear.
            if (((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3 < 128) {
               image.set(x, y);
            }
         }
      }
      BullseyeDetector detector = new BullseyeDetector(image);
      DetectionResult result;
      try {
         result = detector.detect(false);
      } catch (DetectionException notFound) {
         // If the mirrored attempt also throws, that DetectionException leaves main uncaught.
         result = detector.detect(true);
      }
      System.out.println("compact: " + result.compact + ", layers: " + result.nbLayers + ", data blocks: " + result.nbDataBlocks
         + ", errors corrected: " + result.errorsCorrected);
      for (int y = 0; y < result.bits.height; y++) {
         StringBuilder row = new StringBuilder();
         for (int x = 0; x < result.bits.width; x++) {
            // Each module prints as two characters, "##" when set and two spaces when clear.
            row.append(result.bits.get(x, y) ? "##" : "  ");
         }
         System.out.println(row);
      }
   }
}
