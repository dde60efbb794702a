/*
 * Message holding string values: joinValues joins them through MessageBase.join, and getValues
 * passes the stored array itself to MessageBase.sort before returning it.
 */
package app.bayeux;

public class StringListMessage extends BaseMessage {
    String[] values;
    private boolean resubscribe;

    public String joinValues() {
        return MessageBase.join(this.values);
    }

    public String[] getValues() {
        String[] res = this.values;
        MessageBase.sort(res);
        return res;
    }

    public boolean isResubscribe() {
        return this.resubscribe;
    }

    void setResubscribe(boolean value) {
        this.resubscribe = value;
    }
}
