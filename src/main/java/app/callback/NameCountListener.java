package app.callback;

/**
 * Delivers a name together with its count in a single call.
 */
public interface NameCountListener {
    void onNameCount(String name, int count);
}
