package app.media;

/**
 * Base of the transports that run operations over a stream or callbacks.
 */
public abstract class TransportBase {
}
