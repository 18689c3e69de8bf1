// Stand-in for the SDK's base of generated binder stubs: a Binder that is its own IInterface and answers
// queryLocalInterface with itself for the advertising-id service descriptor.
package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class RemoteBinder extends Binder implements IInterface {
    protected RemoteBinder() {
        attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
