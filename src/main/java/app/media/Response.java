package app.media;

/**
 * Response of a connection request.
 */
public class Response {
}
