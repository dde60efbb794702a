/*
 * Mutable holder for a ConnectionCollection and the allowReconnect and allowRenegotiate flags.
 * Each field starts as null or false and changes only through its setter. There are no checks or
 * synchronization, so an instance shared between threads needs outside coordination.
 */
package app.conference;

class ReconnectState {
    private ConnectionCollection connections;
    private boolean allowReconnect;
    private boolean allowRenegotiate;

    public ConnectionCollection getConnections() {
        return connections;
    }

    public boolean isAllowReconnect() {
        return allowReconnect;
    }

    public boolean isAllowRenegotiate() {
        return allowRenegotiate;
    }

    public void setConnections(ConnectionCollection connections) {
        this.connections = connections;
    }

    public void setAllowReconnect(boolean allowReconnect) {
        this.allowReconnect = allowReconnect;
    }

    public void setAllowRenegotiate(boolean allowRenegotiate) {
        this.allowRenegotiate = allowRenegotiate;
    }

    public ReconnectState() {

    }
}
