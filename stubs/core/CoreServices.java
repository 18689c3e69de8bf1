// Stand-in for the ads SDK's service holder: its resource provider gives the resources a test set, else
// the system's.
package core;

import android.content.res.Resources;

public final class CoreServices {
    /** Test hook: the resources getResources() gives; null means the system's. */
    public static Resources resources;

    private static final CoreServices provider = new CoreServices();

    public static CoreServices getResourceProvider() {
        return provider;
    }

    public Resources getResources() {
        return resources != null ? resources : Resources.getSystem();
    }
}
