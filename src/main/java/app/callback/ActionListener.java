package app.callback;

/**
 * A two-action callback; implementers decide what primary and secondary mean.
 */
public interface ActionListener {
    void onPrimaryAction();
    void onSecondaryAction();
}
