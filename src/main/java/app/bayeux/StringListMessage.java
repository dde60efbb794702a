package app.bayeux;

public class StringListMessage extends BaseMessage {
    String[] values;
    private boolean flagged;

    public String joinValues() {
        return MessageBase.join(this.values);
    }

    /**
     * Returns the stored array itself after passing it to MessageBase.sort.
     */
    public String[] getValues() {
        String[] res = this.values;
        MessageBase.sort(res);
        return res;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    void setFlagged(boolean value) {
        this.flagged = value;
    }
}
