/*
 * TransferRequest bound to one channel; getPublishing resolves the fm.publishing value through
 * ChannelSet.forKey.
 */
package app.bayeux;

public class PublishRequest extends TransferRequest {
    String channel;

    public PublishRequest(String channel, String value, byte[] rawBytes, TransportType type, int timeout) {
        super(value, rawBytes, type, timeout);
        // The channel is stored without validation.
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }

    public ChannelSet getPublishing() {
        return ChannelSet.forKey(super.get("fm.publishing"));
    }
}
