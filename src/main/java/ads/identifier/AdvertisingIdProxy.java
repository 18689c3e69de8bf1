package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each call builds a request, makes a blocking transaction and recycles the reply after reading
 * it.
 */
public final class AdvertisingIdProxy extends RemoteProxyBase
  implements AdvertisingIdService
{
  AdvertisingIdProxy(IBinder paramIBinder)
  {
    super(paramIBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final String getAdvertisingId()
    throws RemoteException
  {
    // Transaction codes 1, 6 and 2 must match the service side; this reply carries the id string.
    Parcel localParcel2 = transactForReply(1, newRequestParcel());
    String str = localParcel2.readString();
    localParcel2.recycle();
    return str;
  }

  @Override
  public final boolean isAdTrackingLimited()
    throws RemoteException
  {
    Parcel localParcel2 = transactForReply(6, newRequestParcel());
    boolean bool = ParcelUtils.readBoolean(localParcel2);
    localParcel2.recycle();
    return bool;
  }

  @Override
  public final boolean updateAdTrackingFlag(boolean paramBoolean)
    throws RemoteException
  {
    Parcel localParcel1 = newRequestParcel();
    ParcelUtils.writeBoolean(localParcel1, paramBoolean);
    Parcel localParcel2 = transactForReply(2, localParcel1);
    boolean bool = ParcelUtils.readBoolean(localParcel2);
    localParcel2.recycle();
    return bool;
  }
}
