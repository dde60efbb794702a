package app.callback;

/**
 * Reports a tap on a list row: a key naming the tapped control or list, and the row's position.
 */
public interface NameCountListener {
    void onItemAction(String action, int position);
}
