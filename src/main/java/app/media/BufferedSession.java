/*
 * Keeps a primary and a secondary DataBuffer and an enabled flag; the primary starts as a newly
 * allocated two-byte buffer.
 */
package app.media;

class BufferedSession extends WrappingCounter {
    
    public BufferedSession() {
        setPrimaryBuffer(DataBuffer.allocate(2));
    }
    
    private DataBuffer primaryBuffer;
    
    public DataBuffer getPrimaryBuffer() {
        return primaryBuffer;
    }
    
    private DataBuffer secondaryBuffer;
    
    public DataBuffer getSecondaryBuffer() {
        return secondaryBuffer;
    }
    
    private boolean enabled;
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setPrimaryBuffer(DataBuffer value) {
        primaryBuffer = value;
    }
    
    public void setSecondaryBuffer(DataBuffer value) {
        secondaryBuffer = value;
    }
    
    public void setEnabled(boolean value) {
        enabled = value;
    }
    
    /**
     * Needs setSecondaryBuffer first, since that field starts null; each call replaces the buffer
     * with slice(0, value) of the current one, so calls build on each other.
     */
    public void setLeadingSample(int value) {
        setSecondaryBuffer(getSecondaryBuffer().slice(0, value));
    }
    
    public void setSilent(boolean value) {
    }
    
}
