/*
 * Hands out a WebSocketClient per URL through a static, replaceable ChainedResolver, and installs
 * a default resolver on first use.
 */
package app.util;

public class SessionCache {

    private static ChainedResolver<String, WebSocketClient>
    sessionCache;

    static WebSocketClient createSession(String url) {
        return new HandshakeType(url);
    }

    public static ChainedResolver<String, WebSocketClient>
    getCache() {
        return sessionCache;
    }

    public static WebSocketClient getSession(String url) {

        // The default resolver builds a new client for each key and turns any exception into null.
        if (getCache() == null)
            setCache(new ChainedResolver<String, WebSocketClient>() {
                @Override
                public WebSocketClient resolve(String key) {
                    try {
                        return createSession(key);
                    } catch (Exception ex) {
                        return null;
                    }
                }
            });

        WebSocketClient value = getCache().resolve(url);

        // A null from the resolver falls back to building the client directly, where exceptions
        // are no longer caught.
        if (value == null)
            value = createSession(url);

        return value;
    }

    public static void setCache(ChainedResolver<String, WebSocketClient> cache) {
        sessionCache = cache;
    }
}
