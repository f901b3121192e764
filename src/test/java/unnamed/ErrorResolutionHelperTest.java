package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorResolutionHelperTest {
   Activity activity;
   final ApiManager manager = new ApiManager();

   ErrorResolutionHelper newHelper() {
      return new ErrorResolutionHelper(new LifecycleHost() {
         @Override
         public Activity getActivity() {
            return activity;
         }

         @Override
         public void addCallback(ErrorResolutionHelper helper) {
         }
      }, manager);
   }

   static Bundle failure(boolean resolving) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("resolving_error", resolving);
      bundle.putInt("failed_status", 4);
      bundle.putInt("failed_client_id", 7);
      return bundle;
   }

   @Test
   public void cancelReportsStoredClient() {
      ErrorResolutionHelper helper = newHelper();
      helper.restoreState(failure(true));
      assertEquals(4, helper.failedResolution.get().status.statusCode);
      helper.onCancel(null);
      assertEquals(13, manager.failures.get(7).statusCode);
      assertNull(helper.failedResolution.get());
      helper.onCancel(null);
      assertEquals(13, manager.failures.get(-1).statusCode);
   }

   @Test
   public void restoreStateClearsOnlyWithBundle() {
      ErrorResolutionHelper helper = newHelper();
      helper.restoreState(failure(true));
      helper.restoreState(null);
      assertNotNull(helper.failedResolution.get());
      helper.restoreState(failure(false));
      assertNull(helper.failedResolution.get());
   }

   @Test
   public void registersAndDetachesActiveHelper() {
      ErrorResolutionHelper first = newHelper();
      first.notifyIfPending();
      assertNull(manager.activeHelper);
      first.pendingKeys.add("a");
      first.notifyIfPending();
      assertSame(first, manager.activeHelper);

      ErrorResolutionHelper second = newHelper();
      second.pendingKeys.add("b");
      second.notifyIfPending();
      assertSame(second, manager.activeHelper);
      assertEquals(second.pendingKeys, manager.helpers);

      first.clearActiveHelper();
      assertSame(second, manager.activeHelper);
      second.clearActiveHelper();
      assertNull(manager.activeHelper);
      assertTrue(manager.helpers.isEmpty());
   }

   @Test
   public void getActivityNeedsOne() {
      ErrorResolutionHelper helper = newHelper();
      assertThrows(NullPointerException.class, helper::getActivity);
      activity = Robolectric.buildActivity(Activity.class).get();
      assertSame(activity, helper.getActivity());
   }
}
