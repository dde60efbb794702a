package app.media;

/**
 * A component of an ElementGroup.
 */
public abstract class Component {
}
