/*
 * Global switch, enabled by default, read through isSupported.
 */
package app.util;

public class FeatureFlags {
    public static boolean enabled = true;

    public static boolean isSupported() {
        return enabled;
    }
}
