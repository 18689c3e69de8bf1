package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface
{
  private final String descriptor;
  private final IBinder binder;

  /**
   * Every request is stamped with the advertising-id service descriptor, whatever the second
   * argument holds.
   */
  protected RemoteProxyBase(IBinder paramIBinder, String paramString)
  {
    this.binder = paramIBinder;
    this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
  }

  @Override
  public final IBinder asBinder()
  {
    return this.binder;
  }

  protected final Parcel newRequestParcel()
  {
    Parcel localParcel = Parcel.obtain();
    localParcel.writeInterfaceToken(this.descriptor);
    return localParcel;
  }

  /**
   * Always recycles the request; returns the reply, which the caller must recycle, and rethrows
   * any exception the service wrote into it.
   */
  protected final Parcel transactForReply(int paramInt, Parcel paramParcel)
    throws RemoteException
  {
    Parcel localParcel = Parcel.obtain();
    try
    {
      this.binder.transact(paramInt, paramParcel, localParcel, 0);
      localParcel.readException();

      return localParcel;
    }
    catch (RuntimeException localRuntimeException)
    {
      localParcel.recycle();throw localRuntimeException;
    }
    finally
    {
      paramParcel.recycle();
    }
  }
}
