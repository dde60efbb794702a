/*
 * Result holding the exception that caused a failure. setRetryable and setCode take values but
 * have empty bodies.
 */
package app.util;

public class ErrorResult extends ResultBase {

    public ErrorResult() {
    }

    private Exception cause;

    public Exception getCause() {
        return cause;
    }

    public void setCause(Exception value) {
        cause = value;

    }

    public void setRetryable(boolean retry) {
    }

    public void setCode(int code) {
    }
}
