package app.media;

/**
 * Arguments for the handlers of a connection request.
 */
public class HandlerArgs {
}
