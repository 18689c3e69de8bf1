/*
 * Declares the three calls the advertising-ID binder exposes; any of them can throw
 * RemoteException when the remote call fails.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface AdvertisingIdService extends IInterface
{
  public abstract boolean updateAdTrackingFlag(boolean flag)
    throws RemoteException;

  public abstract String getAdvertisingId()
    throws RemoteException;

  public abstract boolean isAdTrackingLimited()
    throws RemoteException;
}
