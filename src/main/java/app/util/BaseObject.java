package app.util;

/**
 * Root of the attribute-holding objects.
 */
public abstract class BaseObject extends ObservableParent {
}
