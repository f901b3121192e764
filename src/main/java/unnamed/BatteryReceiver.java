/*
 * Routes battery and power-save broadcasts to the matching DynamicDeviceState update. It then
 * always asks that class to notify listeners, even for an action neither branch handles.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Keeps DynamicDeviceState's battery and power-save state current.
 */
public final class BatteryReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
         DynamicDeviceState.updateBatteryState(intent);
      } else if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
         // This broadcast has no battery extras.
         DynamicDeviceState.updatePowerSaveState(context);
      }
      DynamicDeviceState.notifyStateChanged();
   }
}
