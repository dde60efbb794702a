package app.util;

/**
 * Keeps a flag telling whether the object changed since it was last serialized.
 */
public abstract class ObservableParent {
    private boolean dirty;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public void markDirty(boolean value) {
        setDirty(value);
    }

    public void markChanged(boolean value) {
        setDirty(value);
    }
}
