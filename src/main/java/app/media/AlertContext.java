package app.media;

public abstract class AlertContext {
}
