/*
 * Turns a raw binder into an AdvertisingIdService, returning null when the binder is null.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends RemoteBinder
  implements AdvertisingIdService
{
  public static AdvertisingIdService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    // A binder in the same process yields its local object directly; any other binder is wrapped
    // in a proxy that marshals each call.
    IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    if ((local instanceof AdvertisingIdService)) {
      return (AdvertisingIdService)local;
    }
    return new AdvertisingIdProxy(binder);
  }
}
