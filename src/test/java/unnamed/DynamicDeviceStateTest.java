/*
 * Exercises DynamicDeviceState under Robolectric through the same channels the device uses. These
 * are battery and power-save broadcasts, a direct thermal callback and the registered network
 * callbacks. The tests check the snapshot and getNetworkDetails maps and count listener
 * notifications. Because that state lives in static fields, the reset before each test keeps one
 * test's readings out of the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DynamicDeviceStateTest {
   Application context = RuntimeEnvironment.getApplication();
   ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);

   @Before
   public void reset() {
      // Every static field the tests read is reset here; a field left out would carry over between
      // tests in the same JVM.
      DynamicDeviceState.initialized = false;
      DynamicDeviceState.listeners.clear();
      DynamicDeviceState.lastState = new HashMap<>();
      DynamicDeviceState.batteryLevel = null;
      DynamicDeviceState.charging = null;
      DynamicDeviceState.powerSaveMode = null;
      DynamicDeviceState.thermalState = null;
      DynamicDeviceState.connectionType = null;
   }

   void sendBattery(int level, boolean sticky) {
      // Level 45 on scale 50 is read back as 90, which is 45 * 100 / 50. plugged 1 makes
      // isCharging true.
      Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 50).putExtra("plugged", 1);
      if (sticky) {
         // A sticky send stays available to receivers registered after it, which is how the first
         // reading reaches a snapshot taken later.
         context.sendStickyBroadcast(intent);
      } else {
         context.sendBroadcast(intent);
      }
      // Robolectric holds broadcasts and posted callbacks on the paused main looper until it is
      // idled.
      shadowOf(Looper.getMainLooper()).idle();
   }

   HashMap snapshotOn(int transport) {
      NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
      shadowOf(capabilities).addTransportType(transport);
      // The capabilities are attached to the current active network, so the connection type read
      // during snapshot follows the transport given here.
      shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
      return DynamicDeviceState.snapshot(context);
   }

   @Test
   public void snapshotReadsEveryState() {
      sendBattery(45, true);
      shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
      shadowOf(context.getSystemService(PowerManager.class)).setCurrentThermalStatus(1);
      HashMap state = snapshotOn(NetworkCapabilities.TRANSPORT_WIFI);
      assertEquals(90, state.get("batteryLevel"));
      assertEquals(true, state.get("isCharging"));
      assertEquals(true, state.get("lowPowerMode"));
      assertEquals("fair", state.get("thermalState"));
      assertEquals("wifi", state.get("connectionType"));
      // A null context gives an empty map instead of throwing.
      assertTrue(DynamicDeviceState.snapshot(null).isEmpty());
   }

   @Test
   public void keepsStateCurrentAndNotifiesOnChange() {
      sendBattery(45, true);
      snapshotOn(NetworkCapabilities.TRANSPORT_WIFI);
      AtomicInteger heard = new AtomicInteger();
      // The listener is added after the first snapshot, so that snapshot's readings are not
      // counted.
      DynamicDeviceState.listeners.add(new ListenerEntry(heard::incrementAndGet, new Handler(Looper.getMainLooper())));

      // Two identical updates give one notification. The first moves the level from 90 to 40, and
      // the second changes nothing.
      sendBattery(20, false);
      sendBattery(20, false);
      assertEquals(1, heard.get());
      assertEquals(40, (int) DynamicDeviceState.batteryLevel);

      shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
      context.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
      shadowOf(Looper.getMainLooper()).idle();
      // The level is still 40 because the power-save broadcast carries no battery extras.
      assertEquals(40, (int) DynamicDeviceState.batteryLevel);
      assertEquals(true, DynamicDeviceState.powerSaveMode);

      // The host's PowerManager keeps no listener added with an executor: call it as the system would.
      new ThermalListener().onThermalStatusChanged(4);
      // Status 4 maps to "critical"; in the first test, status 1 maps to "fair".
      assertEquals("critical", DynamicDeviceState.thermalState);

      // The "unavailable" assertion below shows that a DefaultNetworkCallback is among the
      // registered callbacks.
      for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
         callback.onLost(connectivity.getActiveNetwork());
      }
      assertEquals("unavailable", DynamicDeviceState.connectionType);
      shadowOf(Looper.getMainLooper()).idle();
      // Four notifications: battery, power save, thermal and lost network. The last two are only
      // delivered by this idle.
      assertEquals(4, heard.get());
   }

   @Test
   public void networkDetailsGiveSubtypeAndCarrier() {
      // An LTE mobile network info gives the subtype "lte".
      shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
         ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
      // The spaces around the operator name are trimmed in carrierName.
      shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName(" Carrier ");
      snapshotOn(NetworkCapabilities.TRANSPORT_CELLULAR);
      HashMap details = DynamicDeviceState.getNetworkDetails(context);
      assertEquals("lte", details.get("connectionSubtype"));
      assertEquals("Carrier", details.get("carrierName"));
      // A null context gives an empty map here too.
      assertTrue(DynamicDeviceState.getNetworkDetails(null).isEmpty());
   }
}
