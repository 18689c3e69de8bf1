/*
 * Base for binder proxies: holds the remote binder and the interface token, builds request parcels
 * that begin with that token, and sends them, returning a reply whose remote exception has already
 * been checked.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface
{
  private final String descriptor;
  private final IBinder binder;

  protected RemoteProxyBase(IBinder binder, String descriptor)
  {
    this.binder = binder;
    this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
  }

  @Override
  public final IBinder asBinder()
  {
    return this.binder;
  }

  protected final Parcel newRequestParcel()
  {
    Parcel request = Parcel.obtain();
    request.writeInterfaceToken(this.descriptor);
    return request;
  }

  protected final Parcel transactForReply(int code, Parcel request)
    throws RemoteException
  {
    Parcel reply = Parcel.obtain();
    try
    {
      // Flag 0 makes a blocking two-way call; readException then rethrows any exception the remote
      // side wrote ahead of the result.
      this.binder.transact(code, request, reply, 0);
      reply.readException();

      // The caller owns the returned reply and must recycle it; the request is recycled in finally
      // on every path, so it must not be reused.
      return reply;
    }
    catch (RuntimeException e)
    {
      reply.recycle();throw e;
    }
    finally
    {
      request.recycle();
    }
  }
}
