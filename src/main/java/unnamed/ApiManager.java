/*
 * Records which ErrorResolutionHelper is active, with the keys it reported, under one global lock.
 * It also keeps the latest ConnectionStatus per client id in a concurrent map that needs no lock.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks the active ErrorResolutionHelper with its pending keys, and the last failure reported for
 * each client.
 */
public final class ApiManager {
   /**
    * Static, so every ApiManager shares this one lock.
    */
   public static final Object LOCK = new Object();
   public ErrorResolutionHelper activeHelper;
   public final CompactSet helpers = new CompactSet(0);
   public final ConcurrentHashMap<Integer, ConnectionStatus> failures = new ConcurrentHashMap<>();

   /**
    * A helper other than the active one replaces it and drops its keys; then the helper's pending
    * keys are added.
    */
   public final void registerHelper(ErrorResolutionHelper helper) {
      synchronized (LOCK) {
         if (this.activeHelper != helper) {
            this.activeHelper = helper;
            // Clearing first means the set holds only keys reported by the current helper.
            this.helpers.clear();
         }
         this.helpers.addAll(helper.pendingKeys);
      }
   }

   /**
    * Keeps the status as the client's failure; client -1 stands for none.
    */
   public final void handleResolutionFailure(ConnectionStatus status, int clientId) {
      // A later failure for the same client replaces the earlier one; a null status makes
      // ConcurrentHashMap throw NullPointerException.
      this.failures.put(clientId, status);
   }
}
