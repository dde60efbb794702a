package app.media;

class ChannelPair {
    private TimeHolder inbound;
    private TimeHolder outbound;

    public TimeHolder getInbound() {
        return inbound;
    }

    public TimeHolder getOutbound() {
        return outbound;
    }

    public void setInbound(TimeHolder value) {
        inbound = value;
    }

    public void setOutbound(TimeHolder value) {
        outbound = value;
    }

    public RecordList buildChain() {
        // The outbound time is encoded before the inbound one. Both must be set, or this throws.
        return new RecordList(new TaggedElement[]{
                getOutbound().toAsn1Time(),
                getInbound().toAsn1Time()
        });
    }
}
