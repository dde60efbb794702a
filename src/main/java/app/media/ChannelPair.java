/*
 * Holds a validity window of two time values and serializes it as a two-element record list of
 * their encoded times.
 */
package app.media;

class ChannelPair {
    /**
     * Both fields start null until set, and the getters return them as stored.
     */
    private TimeHolder notAfter;
    private TimeHolder notBefore;

    public TimeHolder getNotAfter() {
        return notAfter;
    }

    public TimeHolder getNotBefore() {
        return notBefore;
    }

    public void setNotAfter(TimeHolder value) {
        notAfter = value;
    }

    public void setNotBefore(TimeHolder value) {
        notBefore = value;
    }

    public RecordList toSequence() {
        // notBefore is encoded before notAfter. Both must be set, or this throws.
        return new RecordList(new TaggedElement[]{
                getNotBefore().toAsn1Time(),
                getNotAfter().toAsn1Time()
        });
    }
}
