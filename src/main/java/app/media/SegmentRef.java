package app.media;

/**
 * Read-only after construction because the setters are private. Offset, length and owner never
 * change once set.
 */
class SegmentRef {
    private int offset;
    private int length;
    private SelectionMode owner;
    
    public SegmentRef(SelectionMode owner, int offset, int length) {
        setOwner(owner);
        setOffset(offset);
        setLength(length);
    }
    
    private void setOffset(int value) {
        offset = value;
    }
    
    private void setLength(int value) {
        length = value;
    }
    
    private void setOwner(SelectionMode value) {
        owner = value;
    }
    
    public int getOffset() {
        return offset;
    }
    
    public int getLength() {
        return length;
    }
    
    public SelectionMode getOwner() {
        return owner;
    }
    
}
