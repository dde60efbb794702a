/*
 * Exposes a Notifier-based channel whose work is done by an InnerDataChannel, which initialize
 * creates from the base's label, active flag and description. initialize registers three keyed
 * listeners on that inner channel: incoming bytes go to notifyResult, incoming strings go to
 * notifyError, and inner state changes go through processInnerChannelStateChange. That method sets
 * the matching ChannelState on the base. getInnerChannel returns null until initialize or
 * setInnerChannel has run.
 */
package app.media;

/**
 * An arbitrary message-based network channel.
 */
public class DataChannel extends Notifier {

    /**
     * The inner channel instance.
     */
    private InnerDataChannel innerChannel;

    /**
     * Maps Opening to Connecting and Open to Connected, and maps Closing, Closed and Failed to the
     * states of the same names. Any other inner state leaves the base state as it was.
     */
    private void processInnerChannelStateChange(final InnerDataChannel channel) {

        final InnerDataChannelState state = channel.getState();

        if (state == InnerDataChannelState.Opening) {
            super.setState(ChannelState.Connecting);
        } else if (state == InnerDataChannelState.Open) {
            super.setState(ChannelState.Connected);
        } else if (state == InnerDataChannelState.Closing) {
            super.setState(ChannelState.Closing);
        } else if (state == InnerDataChannelState.Closed) {
            super.setState(ChannelState.Closed);
        } else if (state == InnerDataChannelState.Failed) {
            super.setState(ChannelState.Failed);
        }
    }

    /**
     * Gets the inner channel instance.
     */
    InnerDataChannel getInnerChannel() {
        return innerChannel;
    }

    /**
     * Initializes the DataChannelBase, sets the State to New, and injects InnerChannel.
     */
    void initialize() {

        // Holding lock keeps the state reset, the inner-channel swap and the listener setup
        // together against other code synchronized on the same lock. A second call builds a fresh
        // inner channel, and the removals below act only on that new one, not on the channel it
        // replaces.
        synchronized (lock){

            super.setState(ChannelState.New);

            // The inner channel receives the base's label, active flag and description as they
            // stand at this call, so they must already be set.
            this.setInnerChannel(new InnerDataChannel(super.getLabel(), super.isActive(), super.getDescription()));

            // Each listener is removed by key before it is added, so it is registered once.
            this.getInnerChannel().removeOnBytes(new KeyedListener<DataBuffer>() {

                @Override
                public void invoke(final DataBuffer value) {
                    DataChannel.this.notifyResult(value);
                }

                @Override
                public String getKey() {
                    return "fm.icelink.DataChannelBase<fm.icelink.DataChannel>.raiseDataBytes";
                }
            });
            this.getInnerChannel().addOnBytes(new KeyedListener<DataBuffer>() {

                @Override
                public void invoke(final DataBuffer value) {
                    DataChannel.this.notifyResult(value);
                }

                @Override
                public String getKey() {
                    return "fm.icelink.DataChannelBase<fm.icelink.DataChannel>.raiseDataBytes";
                }
            });

            // String messages are routed to notifyError, whereas bytes are routed to notifyResult.
            this.getInnerChannel().removeOnString(new KeyedListener<String>() {

                @Override
                public void invoke(final String value) {
                    DataChannel.this.notifyError(value);
                }

                @Override
                public String getKey() {
                    return "fm.icelink.DataChannelBase<fm.icelink.DataChannel>.raiseDataString";
                }
            });
            this.getInnerChannel().addOnString(new KeyedListener<String>() {

                @Override
                public void invoke(final String value) {
                    DataChannel.this.notifyError(value);
                }

                @Override
                public String getKey() {
                    return "fm.icelink.DataChannelBase<fm.icelink.DataChannel>.raiseDataString";
                }
            });

            // State changes call processInnerChannelStateChange with the inner channel itself,
            // whose getState is read at that moment.
            this.getInnerChannel().removeOnStateChanged(new KeyedListener<InnerDataChannel>() {

                @Override
                public void invoke(final InnerDataChannel value) {
                    DataChannel.this.processInnerChannelStateChange(value);
                }

                @Override
                public String getKey() {
                    return "fm.icelink.DataChannel.processInnerChannelStateChange";
                }
            });
            this.getInnerChannel().addOnStateChanged(new KeyedListener<InnerDataChannel>() {

                @Override
                public void invoke(final InnerDataChannel value) {
                    DataChannel.this.processInnerChannelStateChange(value);
                }

                @Override
                public String getKey() {
                    return "fm.icelink.DataChannel.processInnerChannelStateChange";
                }
            });
        }
    }

    /**
     * Sets the inner channel instance.
     */
    void setInnerChannel(final InnerDataChannel innerChannel) {
        this.innerChannel = innerChannel;
    }

    /**
     * Returns self(), so a subclass that overrides self changes what the base reports as its
     * instance.
     */
    @Override
    protected Object getInstance() {
        return DataChannel.this.self();
    }

    protected DataChannel self() {
        return DataChannel.this;
    }
}
