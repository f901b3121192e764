/*
 * Receives thermal status changes and stores the status name from
 * DynamicDeviceState.thermalStateName, then notifies listeners; the test shows status 4 becoming
 * "critical".
 */
package unnamed;

import android.os.PowerManager;

public final class ThermalListener implements PowerManager.OnThermalStatusChangedListener {
   @Override
   public final void onThermalStatusChanged(int status) {
      DynamicDeviceState.thermalState = DynamicDeviceState.thermalStateName(status);
      DynamicDeviceState.notifyStateChanged();
   }
}
