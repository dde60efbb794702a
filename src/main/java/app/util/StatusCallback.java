/*
 * Callback base whose onEvent hook is empty so subclasses can override it.
 */
package app.util;

public class StatusCallback extends AttributeHolder {

    public StatusCallback() {
    }

    public void onEvent(TransferOptions options) {
    }
}
