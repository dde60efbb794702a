package app.media;

public interface Describable {

    public String getKind();

    public boolean isEmpty();

    /**
     * Reports through its boolean result whether the start succeeded.
     */
    public boolean start();
}
