package app.util;

/**
 * Priority of a request.
 */
public enum RequestState {
    Normal
}
