package app.media;

class ClonedConfig extends ConnectionRequest
{
    public ClonedConfig(app.media.stun.StunMessage request, TransportAddress address)
    {
        super(request,address);
        super.setComplete(false);
    }
    /**
     * Copies request, address, reason, response, local address, response listener, handlers and running
     * state. Completion always starts as false.
     */
    public ClonedConfig(ConnectionRequest other)
    {
        super(other.getRequest(),other.getAddress());
        super.setReason(other.getReason());
        super.setResponse(other.getResponse());
        super.setLocalAddress(other.getLocalAddress());
        super.setResponseListener(other.getResponseListener());
        super.setHandlers(other.getHandlers());
        super.setRunning(other.isRunning());
        super.setComplete(false);
    }
}
