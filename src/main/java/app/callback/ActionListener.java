package app.callback;

/**
 * A two-action callback; implementers decide what primary and secondary mean. The secondary
 * action does nothing unless overridden, so a lambda or method reference can stand for the
 * primary one.
 */
public interface ActionListener {
    void onPrimaryAction();
    default void onSecondaryAction() {
    }
}
