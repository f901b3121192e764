/*
 * Implements IInterface by returning the wrapped binder from asBinder. descriptor and code are
 * public final fields that nothing in this class reads. The class can be subclassed, but asBinder
 * cannot be overridden.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Holds a remote binder with its interface descriptor and transaction code.
 */
public class RemoteInterfaceProxy implements IInterface {
   public final IBinder binder;
   public final String descriptor;
   public final int code;

   public RemoteInterfaceProxy(IBinder binder, String descriptor, int code) {
      this.binder = binder;
      this.descriptor = descriptor;
      this.code = code;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }
}
