package unnamed;

public final class FailedResolution {
   public final ConnectionStatus status;
   public final int clientId;

   public FailedResolution(ConnectionStatus status, int clientId) {
      this.status = status;
      this.clientId = clientId;
   }
}
