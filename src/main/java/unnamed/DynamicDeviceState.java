package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide cache of battery, power-save, thermal and network state. It is filled on the first
 * snapshot and kept current by the receivers and callbacks registered there.
 */
public abstract class DynamicDeviceState {
   public static volatile String connectionType;
   public static volatile Network activeNetwork;
   public static volatile Integer batteryLevel;
   public static volatile Boolean charging;
   public static volatile Boolean powerSaveMode;
   public static volatile String thermalState;
   public static final Object LOCK = new Object();
   public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
   public static boolean initialized = false;
   public static HashMap lastState = new HashMap<>();

   public static void updateConnectionType(NetworkCapabilities capabilities) {
      // Wi-Fi takes precedence over cellular when both transports are present.
      boolean wifi = capabilities.hasTransport(1);
      boolean cellular = capabilities.hasTransport(0);
      String type;
      if (wifi) {
         type = "wifi";
      } else if (cellular) {
         type = "cell";
      } else if (capabilities.hasTransport(3)) {
         type = "wired";
      } else {
         type = "unknown";
      }

      connectionType = type;
   }

   /**
    * Unknown codes, including 0, return null, so the subtype key is then left out.
    */
   public static String cellularTypeName(int networkType) {
      switch(networkType) {
         case 1:
            return "gprs";
         case 2:
            return "edge";
         case 3:
            return "umts";
         case 4:
            return "cdma";
         case 5:
            return "evdo_0";
         case 6:
            return "evdo_a";
         case 7:
            return "cdma2000_1xrtt";
         case 8:
            return "hsdpa";
         case 9:
            return "hsupa";
         case 10:
            return "hspa";
         case 11:
            return "iden";
         case 12:
            return "evdo_b";
         case 13:
            return "lte";
         case 14:
            return "ehrpd";
         case 15:
            return "hspap";
         case 16:
            return "gsm";
         case 17:
            return "td_scdma";
         case 18:
            return "iwlan";
         case 19:
            return "lte_ca";
         case 20:
            return "nr";
         default:
            return null;
      }
   }

   /**
    * Statuses above 2 all map to "critical".
    */
   public static String thermalStateName(int status) {
      if (status < 0) {
         return null;
      } else if (status == 0) {
         return "nominal";
      } else if (status == 1) {
         return "fair";
      } else if (status == 2) {
         return "serious";
      } else {
         return "critical";
      }
   }

   public static HashMap snapshot(Context context) {
      Object lock = LOCK;
      // A null context gets an empty map and registers nothing.
      if (context == null) {
         return new HashMap<>();
      }

      Context applicationContext = context.getApplicationContext();
      boolean alreadyInitialized;
      synchronized (lock) {
         // The flag is flipped under the lock so that only one caller registers. A concurrent
         // caller may see state that is only partly filled.
         alreadyInitialized = initialized;
         initialized = true;
      }

      // the first call registers the listeners that keep the state current
      if (!alreadyInitialized) {
         try {
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
            // registerReceiver returns the last sticky battery broadcast, which seeds the level
            // before any change arrives.
            updateBatteryState(applicationContext.registerReceiver(new BatteryReceiver(), filter));
            updatePowerSaveState(applicationContext);
         } catch (RuntimeException e) {
            Log.w("AcmeDynamicDeviceState", "Battery state unavailable: " + e.getMessage());
         }

         int sdkInt = Build.VERSION.SDK_INT;
         NetworkCapabilities capabilities = null;
         if (sdkInt >= 29) {
            try {
               PowerManager powerManager = (PowerManager) applicationContext.getSystemService("power");
               if (powerManager != null) {
                  thermalState = thermalStateName(powerManager.getCurrentThermalStatus());
                  powerManager.addThermalStatusListener(applicationContext.getMainExecutor(), new ThermalListener());
               }
            } catch (RuntimeException e) {
               Log.w("AcmeDynamicDeviceState", "Thermal state unavailable: " + e.getMessage());
            }
         }

         try {
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService("connectivity");
            if (connectivityManager != null) {
               Network network = connectivityManager.getActiveNetwork();
               activeNetwork = network;
               if (network != null) {
                  capabilities = connectivityManager.getNetworkCapabilities(network);
               }
               if (capabilities != null) {
                  updateConnectionType(capabilities);
               } else {
                  connectionType = "unavailable";
               }
               connectivityManager.registerDefaultNetworkCallback(new DefaultNetworkCallback(1, connectivityManager));
            }
         } catch (RuntimeException e) {
            Log.w("AcmeDynamicDeviceState", "Network state unavailable: " + e.getMessage());
         }

         // Seeding lastState means the first notifyStateChanged fires only on a real change.
         synchronized (LOCK) {
            lastState = buildState();
         }
      }

      HashMap state;
      synchronized (lock) {
         state = buildState();
      }
      return state;
   }

   public static HashMap getNetworkDetails(Context context) {
      HashMap details = new HashMap<>();
      if (context == null) {
         return details;
      } else {
         try {
            String carrierName = null;
            if ("cell".equals(connectionType)) {
               String subtype;
               TelephonyManager telephonyManager;
               // On API 33 or newer with the permission granted (0), the telephony type is used.
               // Otherwise the subtype comes from NetworkInfo.
               if (Build.VERSION.SDK_INT >= 33
                     && context.checkSelfPermission("android.permission.READ_BASIC_PHONE_STATE") == 0
                     && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null) {
                  subtype = cellularTypeName(telephonyManager.getDataNetworkType());
               } else {
                  ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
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

            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (telephonyManager != null) {
               String operatorName = telephonyManager.getNetworkOperatorName();
               // Blank operator names are dropped.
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

   /**
    * Example: level 45 and scale 50 give 90. Missing or invalid extras give null. Plug bits 1, 2
    * and 4 count as charging.
    */
   public static void updateBatteryState(Intent intent) {
      if (intent != null) {
         int rawLevel = intent.getIntExtra("level", -1);
         int scale = intent.getIntExtra("scale", -1);
         Integer level;
         if (rawLevel >= 0 && scale > 0) {
            level = Math.min(100, rawLevel * 100 / scale);
         } else {
            level = null;
         }

         batteryLevel = level;
         Boolean pluggedIn;
         if ((intent.getIntExtra("plugged", 0) & 7) != 0) {
            pluggedIn = true;
         } else {
            pluggedIn = false;
         }

         charging = pluggedIn;
      }
   }

   public static void updatePowerSaveState(Context context) {
      if (context != null) {
         try {
            PowerManager powerManager = (PowerManager)context.getSystemService("power");
            if (powerManager != null) {
               powerSaveMode = powerManager.isPowerSaveMode();
            }
         } catch (RuntimeException e) {
            Log.w("AcmeDynamicDeviceState", "Battery saver state unavailable: " + e.getMessage());
         }
      }
   }

   /**
    * Compares the state under the lock and posts to each listener outside it. An unchanged state
    * posts nothing.
    */
   public static void notifyStateChanged() {
      synchronized (LOCK) {
         HashMap state = buildState();
         if (state.equals(lastState)) {
            return;
         }
         lastState = state;
      }

      for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) listeners) {
         ListenerTarget target = entry.target;
         Handler handler = entry.handler;
         AtomicBoolean active = ListenerTarget.ACTIVE;
         handler.post(new TaggedRunnable(9, target));
      }
   }

   /**
    * Null values are left out, so equals compares only known fields.
    */
   public static HashMap buildState() {
      HashMap state = new HashMap<>();
      putIfNotNull(state, "batteryLevel", batteryLevel);
      putIfNotNull(state, "isCharging", charging);
      putIfNotNull(state, "lowPowerMode", powerSaveMode);
      putIfNotNull(state, "thermalState", thermalState);
      putIfNotNull(state, "connectionType", connectionType);
      return state;
   }
}
