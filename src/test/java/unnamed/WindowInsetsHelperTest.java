package unnamed;

import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.WindowInsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WindowInsetsHelperTest {
   @Test
   public void dispatchesInsetsToTheView() {
      View view = new View(RuntimeEnvironment.getApplication());
      AtomicReference<WindowInsets> received = new AtomicReference<>();
      view.setOnApplyWindowInsetsListener((v, insets) -> {
         received.set(insets);
         return WindowInsets.CONSUMED;
      });
      WindowInsets insets = new WindowInsets.Builder().build();
      assertSame(WindowInsets.CONSUMED, WindowInsetsHelper.dispatchInsets(view, insets));
      assertSame(insets, received.get());
   }
}
