/*
 * A static logging front end that forwards each call to a single Logger2 backend. The backend is
 * created on first use, and createBackend supplies a NoOpListener.
 */
package app.util;

public class Log2 {
    private static Logger2 backend;

    public static void debug(String message) {
        getBackend().debug(message);
    }

    public static void info(String message) {
        getBackend().info(message);
    }

    public static void error(String message, Exception exception) {
        getBackend().error(message, exception);
    }

    private static Logger2 createBackend() {
        return new NoOpListener();
    }

    public static Logger2 getBackend() {
        if (backend == null) {
            backend = createBackend();
        }
        return backend;
    }

    /**
     * The message and argument array are passed to the backend's infoFormatted as they are.
     */
    public static void logArgs(String message, String[] arg) {
        getBackend().infoFormatted(message, arg);
    }

    public static void warn(String message) {
        getBackend().warn(message);
    }
}
