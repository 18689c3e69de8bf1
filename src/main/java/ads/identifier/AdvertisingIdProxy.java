/*
 * Client-side proxy that forwards each advertising-ID call across a binder as a numbered
 * transaction. Each method builds a request stamped with the interface token and sends it through
 * the base class. It then reads one value from the reply and recycles the reply itself, because
 * the base hands it back unrecycled.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxyBase
  implements AdvertisingIdService
{
  AdvertisingIdProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final String getAdvertisingId()
    throws RemoteException
  {
    Parcel reply = transactForReply(1, newRequestParcel());
    String id = reply.readString();
    reply.recycle();
    return id;
  }

  @Override
  public final boolean isAdTrackingLimited()
    throws RemoteException
  {
    Parcel reply = transactForReply(6, newRequestParcel());
    boolean limited = ParcelUtils.readBoolean(reply);
    reply.recycle();
    return limited;
  }

  @Override
  public final boolean updateAdTrackingFlag(boolean flag)
    throws RemoteException
  {
    Parcel request = newRequestParcel();
    // The flag is written right after the interface token, so it is the only argument the remote
    // side reads for transaction 2.
    ParcelUtils.writeBoolean(request, flag);
    Parcel reply = transactForReply(2, request);
    boolean result = ParcelUtils.readBoolean(reply);
    reply.recycle();
    return result;
  }
}
