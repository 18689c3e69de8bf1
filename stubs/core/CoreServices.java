// Stand-in for the ads SDK's service holder: its resource provider gives the system's resources.
package core;

import android.content.res.Resources;

public final class CoreServices {
    private static final CoreServices provider = new CoreServices();

    public static CoreServices getResourceProvider() {
        return provider;
    }

    public Resources getResources() {
        return Resources.getSystem();
    }
}
