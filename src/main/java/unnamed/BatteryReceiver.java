package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps DynamicDeviceState's battery and power-save state current.
 */
public final class BatteryReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
         DynamicDeviceState.updateBatteryState(intent);
      } else if ("android.os.action.POWER_SAVE_MODE_CHANGED".equals(action)) {
         // This broadcast has no battery extras.
         DynamicDeviceState.updatePowerSaveState(context);
      }
      DynamicDeviceState.notifyStateChanged();
   }
}
