/*
 * Attribute-carrying error record holding an exception and a RequestState priority, with an empty
 * onResult hook.
 */
package app.util;

public class ErrorState extends AttributeHolder {

    public ErrorState() {
    }

    public void onResult(TransferOptions options) {
    }

    private Exception error;

    public Exception getError() {
        return error;
    }

    public void setError(Exception value) {
        error = value;
    }

    private RequestState priority;

    public void setPriority(RequestState value) {
        priority = value;
    }


}
