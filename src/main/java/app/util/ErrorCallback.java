/*
 * Callback carrying an Exception, with empty byte, boolean and int hooks; the exception stays null
 * until setException is called.
 */
package app.util;

public class ErrorCallback extends ResultBase {
    private Exception exception;

    public void onBytes(byte[] data){}

    public void onBoolean(boolean value){}

    public void onInt(int value){}

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
