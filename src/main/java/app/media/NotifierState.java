package app.media;

/**
 * State of the operation a Notifier monitors.
 */
public enum NotifierState {
}
