/*
 * Callback base with empty onComplete and onError hooks and a settable RequestState priority.
 */
package app.util;

public class ResultCallback extends AttributeHolder {

    public ResultCallback() {
    }

    public void onComplete(TransferOptions result) {
    }

    public void onError(Exception error) {
    }

    private RequestState priority;
    public void setPriority(RequestState value) {
        priority = value;
    }
}
