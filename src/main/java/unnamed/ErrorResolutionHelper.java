/*
 * Tracks one pending failed resolution for an ApiManager and reports its outcome. The constructor
 * registers the helper with its LifecycleHost, and restoreState reloads the pending failure from a
 * Bundle. onCancel reports the failure to the manager with its client id and clears it.
 * clearActiveHelper detaches this helper from the manager under ApiManager.LOCK.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorResolutionHelper implements DialogInterface.OnCancelListener {
   public volatile boolean active;
   public final LifecycleHost host;
   /**
    * Holds the unresolved failure, or null when none is pending.
    */
   public final AtomicReference<FailedResolution> failedResolution;
   public final LooperHandler handler;
   public final ApiAvailability apiAvailability;
   public final CompactSet pendingKeys;
   public final ApiManager apiManager;

   public ErrorResolutionHelper(LifecycleHost host, ApiManager apiManager) {
      this.host = host;
      this.failedResolution = new AtomicReference<>(null);
      this.handler = new LooperHandler(Looper.getMainLooper(), 0);
      this.apiAvailability = ApiAvailability.INSTANCE;
      this.pendingKeys = new CompactSet(0);
      this.apiManager = apiManager;
      host.addCallback(this);
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      ConnectionStatus status = new ConnectionStatus(13, null, null);
      FailedResolution resolution = this.failedResolution.get();
      int clientId;
      // With nothing pending, the failure is reported with client id -1.
      if (resolution == null) {
         clientId = -1;
      } else {
         clientId = resolution.clientId;
      }

      // Cleared before the manager is told, so the failure is no longer pending while the manager
      // handles it.
      this.failedResolution.set(null);
      this.apiManager.handleResolutionFailure(status, clientId);
   }

   public final Activity getActivity() {
      Activity activity = this.host.getActivity();
      Utils.checkNotNull(activity);
      return activity;
   }

   public final void restoreState(Bundle bundle) {
      FailedResolution resolution = null;
      // A null bundle leaves the pending failure as it is, while a bundle without the
      // resolving_error flag clears it.
      if (bundle != null) {
         if (bundle.getBoolean("resolving_error", false)) {
            resolution = new FailedResolution(new ConnectionStatus(bundle.getInt("failed_status"), bundle.getParcelable("failed_resolution"), null), bundle.getInt("failed_client_id", -1));
         }

         this.failedResolution.set(resolution);
      }

   }

   public final void clearActiveHelper() {
      this.active = false;
      ApiManager manager = this.apiManager;
      synchronized(ApiManager.LOCK) {
         // Only the manager's current active helper clears that slot and the helpers collection;
         // any other helper just marks itself inactive.
         if (manager.activeHelper == this) {
            manager.activeHelper = null;
            manager.helpers.clear();
         }
      }
   }

   public final void notifyIfPending() {
      // Registers with the manager only when some keys are pending.
      if (!this.pendingKeys.isEmpty()) {
         this.apiManager.registerHelper(this);
      }

   }
}
