package app.util;

/**
 * Handler a result can be bound to.
 */
public interface BindEvent {
}
