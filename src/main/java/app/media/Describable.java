package app.media;

public interface Describable {

    public String getKind();

    public boolean isEmpty();

    /**
     * Releases the element; reports through its boolean result whether that succeeded.
     */
    public boolean dispose();
}
