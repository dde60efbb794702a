package app.bayeux;

/**
 * Message that carries KeyValueParam items. setRebind stores nothing.
 */
public class ResultArrayMessage extends BaseMessage {
    KeyValueParam[] items;

    public KeyValueParam[] getItems() {
        KeyValueParam[] res = this.items;
        MessageBase.sort(res);
        return res;
    }

    void setRebind(boolean value) {
    }
}
