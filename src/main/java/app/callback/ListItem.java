package app.callback;

/**
 * An entry of a service list (dashboard tiles, selection rows); nothing is called through it.
 */
public interface ListItem {
}
