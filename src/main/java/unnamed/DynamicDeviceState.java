/*
 * Keeps a process-wide cache of battery level, charging, battery saver, thermal state and
 * connection type in volatile static fields, and hands out map snapshots of it. The first snapshot
 * call with a non-null context flips initialized under LOCK. It then registers a battery and
 * power-save receiver, a thermal listener and a default network callback, seeds each value and
 * stores the seeded map in lastState. notifyStateChanged rebuilds the map, and only when it
 * differs from lastState does it replace it and post to every listener's handler.
 * getNetworkDetails queries cellular subtype and carrier name afresh on each call.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DynamicDeviceState {
   /**
    * Set by this class to "wifi", "cell", "wired", "unknown" or "unavailable"; getNetworkDetails
    * looks up a subtype only for "cell".
    */
   public static volatile String connectionType;
   public static volatile Network activeNetwork;
   public static volatile Integer batteryLevel;
   public static volatile Boolean charging;
   public static volatile Boolean powerSaveMode;
   public static volatile String thermalState;
   public static final Object LOCK = new Object();
   /**
    * A copy-on-write set, so notifyStateChanged can iterate it outside LOCK while entries change.
    */
   public static final CopyOnWriteArraySet<ListenerEntry> listeners = new CopyOnWriteArraySet<>();
   /**
    * Guarded by LOCK and set before registration begins. A concurrent second caller therefore
    * skips registration and may get a snapshot taken before seeding ends.
    */
   public static boolean initialized = false;
   /**
    * The last map compared by notifyStateChanged, read and replaced only under LOCK. Seeding it
    * after registration keeps the initial values from counting as a change.
    */
   public static HashMap lastState = new HashMap<>();

   public static void updateConnectionType(NetworkCapabilities capabilities) {
      // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports reports
      // "wifi".
      boolean wifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
      boolean cellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
      String type;
      if (wifi) {
         type = "wifi";
      } else if (cellular) {
         type = "cell";
      } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
         type = "wired";
      } else {
         type = "unknown";
      }

      connectionType = type;
   }

   /**
    * Types not listed give null, which leaves the subtype out of the details map.
    */
   public static String cellularTypeName(int networkType) {
      switch(networkType) {
         case TelephonyManager.NETWORK_TYPE_GPRS:
            return "gprs";
         case TelephonyManager.NETWORK_TYPE_EDGE:
            return "edge";
         case TelephonyManager.NETWORK_TYPE_UMTS:
            return "umts";
         case TelephonyManager.NETWORK_TYPE_CDMA:
            return "cdma";
         case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return "evdo_0";
         case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return "evdo_a";
         case TelephonyManager.NETWORK_TYPE_1xRTT:
            return "cdma2000_1xrtt";
         case TelephonyManager.NETWORK_TYPE_HSDPA:
            return "hsdpa";
         case TelephonyManager.NETWORK_TYPE_HSUPA:
            return "hsupa";
         case TelephonyManager.NETWORK_TYPE_HSPA:
            return "hspa";
         case TelephonyManager.NETWORK_TYPE_IDEN:
            return "iden";
         case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return "evdo_b";
         case TelephonyManager.NETWORK_TYPE_LTE:
            return "lte";
         case TelephonyManager.NETWORK_TYPE_EHRPD:
            return "ehrpd";
         case TelephonyManager.NETWORK_TYPE_HSPAP:
            return "hspap";
         case TelephonyManager.NETWORK_TYPE_GSM:
            return "gsm";
         case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            return "td_scdma";
         case TelephonyManager.NETWORK_TYPE_IWLAN:
            return "iwlan";
         case 19:
            return "lte_ca";
         case TelephonyManager.NETWORK_TYPE_NR:
            return "nr";
         default:
            return null;
      }
   }

   /**
    * Statuses above THERMAL_STATUS_MODERATE all map to "critical".
    */
   public static String thermalStateName(int status) {
      // Negative statuses give null, which leaves thermalState out of the map.
      if (status < 0) {
         return null;
      } else if (status == PowerManager.THERMAL_STATUS_NONE) {
         return "nominal";
      } else if (status == PowerManager.THERMAL_STATUS_LIGHT) {
         return "fair";
      } else if (status == PowerManager.THERMAL_STATUS_MODERATE) {
         return "serious";
      } else {
         return "critical";
      }
   }

   public static HashMap snapshot(Context context) {
      // A null context returns an empty map without marking the class initialized.
      if (context == null) {
         return new HashMap<>();
      }

      Context applicationContext = context.getApplicationContext();
      boolean alreadyInitialized;
      synchronized (LOCK) {
         alreadyInitialized = initialized;
         initialized = true;
      }

      // the first call registers the listeners that keep the state current
      if (!alreadyInitialized) {
         // Each source has its own try block, so a failing service still lets the others seed.
         try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            // Registering for the sticky battery broadcast returns the current battery intent,
            // which seeds level and charging at once; the same receiver also gets power-save
            // changes.
            updateBatteryState(applicationContext.registerReceiver(new BatteryReceiver(), filter));
            updatePowerSaveState(applicationContext);
         } catch (RuntimeException e) {
            Log.w("AcmeDynamicDeviceState", "Battery state unavailable: " + e.getMessage());
         }

         NetworkCapabilities capabilities = null;
         // Thermal status is read only on API 29 or newer.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
               PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
               if (powerManager != null) {
                  thermalState = thermalStateName(powerManager.getCurrentThermalStatus());
                  powerManager.addThermalStatusListener(applicationContext.getMainExecutor(), new ThermalListener());
               }
            } catch (RuntimeException e) {
               Log.w("AcmeDynamicDeviceState", "Thermal state unavailable: " + e.getMessage());
            }
         }

         try {
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
               Network network = connectivityManager.getActiveNetwork();
               activeNetwork = network;
               if (network != null) {
                  capabilities = connectivityManager.getNetworkCapabilities(network);
               }
               if (capabilities != null) {
                  updateConnectionType(capabilities);
               } else {
                  // No active network, or none with capabilities, is reported as "unavailable".
                  connectionType = "unavailable";
               }
               // The callback is registered even when no network is active.
               connectivityManager.registerDefaultNetworkCallback(new DefaultNetworkCallback(1, connectivityManager));
            }
         } catch (RuntimeException e) {
            Log.w("AcmeDynamicDeviceState", "Network state unavailable: " + e.getMessage());
         }

         synchronized (LOCK) {
            // Stores the seeded map as the baseline for notifyStateChanged.
            lastState = buildState();
         }
      }

      HashMap state;
      synchronized (LOCK) {
         // Every call builds a new map, so the caller gets its own copy of the cached values.
         state = buildState();
      }
      return state;
   }

   public static HashMap getNetworkDetails(Context context) {
      HashMap details = new HashMap<>();
      if (context == null) {
         return details;
      } else {
         // Any runtime failure is logged and the details gathered so far are returned.
         try {
            String carrierName = null;
            if ("cell".equals(connectionType)) {
               String subtype;
               TelephonyManager telephonyManager;
               // On API 33 or newer with the permission granted, the telephony type is used.
               // Otherwise the subtype comes from NetworkInfo.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                     && context.checkSelfPermission(Manifest.permission.READ_BASIC_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                     && (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
                  subtype = cellularTypeName(telephonyManager.getDataNetworkType());
               } else {
                  ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                  NetworkInfo info;
                  if (connectivityManager == null) {
                     info = null;
                  } else {
                     info = connectivityManager.getActiveNetworkInfo();
                  }

                  if (info == null) {
                     subtype = null;
                  } else {
                     subtype = cellularTypeName(info.getSubtype());
                  }
               }

               putIfNotNull(details, "connectionSubtype", subtype);
            }

            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
               String operatorName = telephonyManager.getNetworkOperatorName();
               // Blank operator names are dropped and others are trimmed.
               if (operatorName != null && !operatorName.trim().isEmpty()) {
                  carrierName = operatorName.trim();
               }
            }

            putIfNotNull(details, "carrierName", carrierName);
         } catch (RuntimeException e) {
            Log.w("AcmeDynamicDeviceState", "Network details unavailable: " + e.getMessage());
         }

         return details;
      }
   }

   public static void putIfNotNull(HashMap map, String key, Object value) {
      if (value != null) {
         map.put(key, value);
      }
   }

   public static void updateBatteryState(Intent intent) {
      if (intent != null) {
         // A missing level or a non-positive scale leaves batteryLevel null. Otherwise it is a
         // percentage capped at 100, so level 37 of scale 50 gives 74.
         int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
         int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
         Integer level;
         if (rawLevel >= 0 && scale > 0) {
            level = Math.min(100, rawLevel * 100 / scale);
         } else {
            level = null;
         }

         batteryLevel = level;
         // Charging is true when any of the three lowest plug bits is set, and false when the
         // extra is absent.
         charging = (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) & 7) != 0;
      }
   }

   public static void updatePowerSaveState(Context context) {
      if (context != null) {
         try {
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
               powerSaveMode = powerManager.isPowerSaveMode();
            }
         } catch (RuntimeException e) {
            Log.w("AcmeDynamicDeviceState", "Battery saver state unavailable: " + e.getMessage());
         }
      }
   }

   public static void notifyStateChanged() {
      synchronized (LOCK) {
         // Building, comparing and replacing happen together under LOCK, so two callers cannot
         // both post for one change; posting happens after the lock is released.
         HashMap state = buildState();
         if (state.equals(lastState)) {
            return;
         }
         lastState = state;
      }

      for (ListenerEntry entry : listeners) {
         ListenerTarget target = entry.target;
         Handler handler = entry.handler;
         // Each listener's runnable is queued on that listener's own handler.
         handler.post(new TaggedRunnable(9, target));
      }
   }

   public static HashMap buildState() {
      // Null fields are omitted, so the key set grows as values become known, and
      // notifyStateChanged treats that as a change.
      HashMap state = new HashMap<>();
      putIfNotNull(state, "batteryLevel", batteryLevel);
      putIfNotNull(state, "isCharging", charging);
      putIfNotNull(state, "lowPowerMode", powerSaveMode);
      putIfNotNull(state, "thermalState", thermalState);
      putIfNotNull(state, "connectionType", connectionType);
      return state;
   }
}
