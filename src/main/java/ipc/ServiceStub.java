/*
 * Base for server-side Binder stubs. The constructor attaches this object under the descriptor,
 * and onTransact checks the caller's token before passing call codes to onCustomTransact.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
  protected ServiceStub(String descriptor) {
    attachInterface(this, descriptor);
  }
  
  public IBinder asBinder() {
    return this;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean handled;
    // codes above LAST_CALL_TRANSACTION are handled by the framework
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      // A code here that the framework does not handle still falls through to onCustomTransact.
      handled = super.onTransact(code, data, reply, flags);
    } else {
      // Throws SecurityException when the parcel's token does not match.
      data.enforceInterface(getInterfaceDescriptor());
      handled = false;
    } 
    return (handled || onCustomTransact(code, data, reply, flags));
  }
  
  // subclasses handle their own transaction codes here
  protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
    throw null;
  }
}
