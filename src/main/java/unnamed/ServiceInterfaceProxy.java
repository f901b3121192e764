/*
 * A RemoteInterfaceProxy that only forwards binder, descriptor and code to its superclass.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceInterfaceProxy extends RemoteInterfaceProxy {
   public ServiceInterfaceProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
