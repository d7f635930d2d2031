/*
 * Base for client-side Binder proxies. Subclasses fill a parcel from newRequestParcel, which
 * starts with the descriptor token, and send it with transactAndRecycle.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {
  private final String descriptor;
  
  private final IBinder remote;
  
  protected ServiceProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }
  
  public IBinder asBinder() {
    return this.remote;
  }
  
  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(this.descriptor);
    return parcel;
  }
  
  /**
   * Makes a synchronous call and rethrows any exception written into the reply. Both parcels are
   * recycled in every case, so data must not be reused.
   */
  protected final void transactAndRecycle(int code, Parcel data) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      this.remote.transact(code, data, parcel, 0);
      parcel.readException();
      return;
    } finally {
      data.recycle();
      parcel.recycle();
    } 
  }
}
