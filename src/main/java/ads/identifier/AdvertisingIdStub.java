package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends RemoteBinder
  implements AdvertisingIdService
{
  /**
   * A null binder gives null; a same-process binder returns its local object, and any other binder
   * is wrapped in a proxy.
   */
  public static AdvertisingIdService asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null) {
      return null;
    }
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    if ((localIInterface instanceof AdvertisingIdService)) {
      return (AdvertisingIdService)localIInterface;
    }
    return new AdvertisingIdProxy(paramIBinder);
  }
}
