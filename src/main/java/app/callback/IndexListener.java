/*
 * Callback for an index alone, or for an index paired with a name.
 */
package app.callback;

public interface IndexListener {
    void onIndexSelected(int index);
    void onIndexNamed(int index, String name);
}
