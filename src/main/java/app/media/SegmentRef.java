/*
 * Groups a selection mode with a timeout and a gather timeout, read through public getters.
 */
package app.media;

/**
 * Read-only after construction because the setters are private. Timeout, gather timeout and
 * selection mode never change once set.
 */
class SegmentRef {
    private int timeoutMillis;
    private int gatherTimeoutMillis;
    private SelectionMode selectionMode;
    
    /**
     * No checks are made, so a null mode or a negative timeout is stored as given. The arguments
     * come in the order mode, timeout, gather timeout, which differs from the field order.
     */
    public SegmentRef(SelectionMode selectionMode, int timeoutMillis, int gatherTimeoutMillis) {
        setSelectionMode(selectionMode);
        setTimeoutMillis(timeoutMillis);
        setGatherTimeoutMillis(gatherTimeoutMillis);
    }
    
    private void setTimeoutMillis(int value) {
        timeoutMillis = value;
    }
    
    private void setGatherTimeoutMillis(int value) {
        gatherTimeoutMillis = value;
    }
    
    private void setSelectionMode(SelectionMode value) {
        selectionMode = value;
    }
    
    public int getTimeoutMillis() {
        return timeoutMillis;
    }
    
    public int getGatherTimeoutMillis() {
        return gatherTimeoutMillis;
    }
    
    public SelectionMode getSelectionMode() {
        return selectionMode;
    }
    
}
