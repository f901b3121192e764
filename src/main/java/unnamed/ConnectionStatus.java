/*
 * Bundles a status code, a PendingIntent and a message in final fields; ApiManager stores these
 * per client.
 */
package unnamed;

import android.app.PendingIntent;

public final class ConnectionStatus {
   public final int statusCode;
   public final PendingIntent resolution;
   public final String message;

   public ConnectionStatus(int statusCode, PendingIntent resolution, String message) {
      this.statusCode = statusCode;
      this.resolution = resolution;
      this.message = message;
   }
}
