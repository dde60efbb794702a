package app.conference;

class ReconnectState {
    private ConnectionCollection advice;
    private boolean successful;
    private boolean connected;

    public ConnectionCollection getAdvice() {
        return advice;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setAdvice(ConnectionCollection advice) {
        this.advice = advice;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public ReconnectState() {

    }
}
