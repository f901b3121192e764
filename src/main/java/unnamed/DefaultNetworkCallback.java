/*
 * Mirrors the default network into DynamicDeviceState's static fields. When a network appears or
 * its capabilities change, it stores that network and its connection type. When the network is
 * lost, it sets the type to "unavailable". Every callback ends by asking DynamicDeviceState to
 * notify its listeners.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Keeps DynamicDeviceState's active network and connection type current.
 */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
   /**
    * Stored but not read by this class.
    */
   public final int tag;
   public final ConnectivityManager connectivityManager;

   public DefaultNetworkCallback(int tag, ConnectivityManager connectivityManager) {
      this.tag = tag;
      this.connectivityManager = connectivityManager;
   }

   @Override
   public final void onAvailable(Network network) {
      DynamicDeviceState.activeNetwork = network;
      // getNetworkCapabilities can return null; the network is then still recorded, but the
      // previous connection type is kept.
      NetworkCapabilities capabilities = this.connectivityManager.getNetworkCapabilities(network);
      if (capabilities != null) {
         DynamicDeviceState.updateConnectionType(capabilities);
      }
      DynamicDeviceState.notifyStateChanged();
   }

   @Override
   public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
      DynamicDeviceState.updateConnectionType(capabilities);
      DynamicDeviceState.notifyStateChanged();
   }

   @Override
   public final void onLost(Network network) {
      DynamicDeviceState.activeNetwork = null;
      // Set directly rather than through updateConnectionType, because a lost network has no
      // capabilities to read.
      DynamicDeviceState.connectionType = "unavailable";
      DynamicDeviceState.notifyStateChanged();
   }
}
