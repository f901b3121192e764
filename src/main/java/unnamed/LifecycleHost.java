/*
 * Lets a host expose its current activity and register an ErrorResolutionHelper with itself.
 */
package unnamed;

import android.app.Activity;

/**
 * What holds an ErrorResolutionHelper: the caller hands it in.
 */
public interface LifecycleHost {
   /**
    * The host's current activity, or null when it has none.
    */
   Activity getActivity();

   void addCallback(ErrorResolutionHelper helper);
}
