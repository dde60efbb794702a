package app.bayeux;

public class PublishRequest extends TransferRequest {
    String label;

    public PublishRequest(String label, String value, byte[] rawBytes, TransportType type, int timeout) {
        super(value, rawBytes, type, timeout);
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Parsed from the "fm.publishing" tag on every call. The result is not cached.
     */
    public ChannelSet getPublishing() {
        return ChannelSet.forKey(super.get("fm.publishing"));
    }
}
