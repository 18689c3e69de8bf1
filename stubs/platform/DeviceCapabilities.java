// Stand-in for the ads SDK's device check for styled close icons: supported unless a test says not.
package platform;

public final class DeviceCapabilities {
    /** Test hook. */
    public static boolean supported = true;

    public static boolean isSupported() {
        return supported;
    }
}
