/*
 * Base for the status and error messages, holding an exception and a retry flag; parseStatusCode
 * gets a number from an exception message, and CallResult.code relies on it.
 */
package app.bayeux;

import app.util.IntHolder;
import app.StringHelper;
import app.util.StringParsers;
import app.util.StringSplitter;

public abstract class StatusMessage extends ContextBase {
    private Exception error;
    private boolean retry;

    protected StatusMessage() {
    }

    // Reads the leading status code from error messages of the form "code::text".
    static int parseStatusCode(Exception error) {
        // Example: "403::Forbidden" gives 403; "abc::x", "Forbidden", an empty message or a null
        // error give -1, as does any exception while parsing.
        int value = -1;
        if (error != null) {
            try {
                if (!StringHelper.isNullOrEmpty(error.getMessage())) {
                    if (StringHelper.indexOf(error.getMessage(), "::") > -1) {
                        String[] parts = StringSplitter.split(error.getMessage(), "::");
                        IntHolder codeHolder = new IntHolder(-1);
                        boolean parsed = StringParsers.tryParseInt(parts[0], codeHolder);
                        int code = codeHolder.getValue();
                        if (parsed) {
                            value = code;
                        }
                    } else {
                        return -1;
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    public Exception getError() {
        return this.error;
    }

    public boolean isRetry() {
        return this.retry;
    }

    public void setError(Exception value) {
        this.error = value;
    }

    public void setRetry(boolean value) {
        this.retry = value;
    }
}
