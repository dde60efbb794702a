/*
 * A static holder for a default Uuid and a default host name, each read through a static getter.
 */
package app.bayeux;

import app.util.Uuid;

/** Provides defaults. */
public class Defaults {
    // @see #getDefaultId()
    private static Uuid defaultId = new Uuid("11111111-1111-1111-1111-111111111111");

    public static Uuid getDefaultId() {
        return defaultId;
    }

    private static String defaultHost = "localhost";

    public static String getDefaultHost() {
        return defaultHost;
    }
}
