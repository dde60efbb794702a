/*
 * Static factories for transports: a Box that yields the MessageTransport and a resolver that
 * builds a WebSocketTransport for a URL. Each getter installs a default factory when none is set,
 * then builds the transport directly if the factory returns null. The setters replace the
 * factories, and setting one to null makes the next getter install the default again.
 */
package app.bayeux;

import app.util.Box;
import app.util.ChainedResolver;

public class TransportRegistry {
    private static Box<MessageTransport> transportFactory = null;
    private static ChainedResolver<String, WebSocketTransport> webSocketFactory = null;

    static MessageTransport createDefaultTransport() {
        return new CallbackTransport();
    }

    static WebSocketTransport createWebSocketTransport(String url) {
        return new WebSocketTransport(url);
    }

    public static Box<MessageTransport> getTransportFactory() {
        return transportFactory;
    }

    public static ChainedResolver<String, WebSocketTransport> getWebSocketFactory() {
        return webSocketFactory;
    }

    public static MessageTransport getTransport() {
        if (getTransportFactory() == null) {
            setTransportFactory(new Box<MessageTransport>(null) {
                @Override
                public MessageTransport getValue() {
                    try {
                        // The default factory builds a new CallbackTransport on every getValue
                        // call, so each getTransport call returns a separate instance.
                        return TransportRegistry.createDefaultTransport();
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }
        MessageTransport value = (MessageTransport) getTransportFactory().getValue();
        if (value == null) {
            // A custom factory that returns null still yields a CallbackTransport; an exception
            // from this direct construction reaches the caller.
            value = createDefaultTransport();
        }
        return value;
    }

    public static WebSocketTransport getWebSocketTransport(final String url) {
        if (getWebSocketFactory() == null) {
            setWebSocketFactory(new ChainedResolver<String, WebSocketTransport>() {
                @Override
                public WebSocketTransport resolve(String input) {
                    try {
                        return TransportRegistry.createWebSocketTransport(input);
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }
        // With the default resolver, each call builds a new WebSocketTransport for the given URL.
        WebSocketTransport value = (WebSocketTransport) getWebSocketFactory().resolve(url);
        if (value == null) {
            value = createWebSocketTransport(url);
        }
        return value;
    }

    public static void setTransportFactory(Box<MessageTransport> value) {
        transportFactory = value;
    }

    public static void setWebSocketFactory(ChainedResolver<String, WebSocketTransport> value) {
        webSocketFactory = value;
    }
}
