/*
 * Holds one call's exception and messages, plus inherited attributes; code() turns the exception
 * into a numeric status.
 */
package app.bayeux;

import app.util.ArrayUtils;
import app.util.AttributeHolder;

class CallResult extends AttributeHolder {
    private Exception exception;
    private Message[] messages;

    public CallResult() {
    }

    /**
     * Gives -1 unless the exception message starts with an integer followed by "::".
     */
    public int code() {
        return StatusMessage.parseStatusCode(getException());
    }

    public Exception getException() {
        return this.exception;
    }

    public Message firstMessage() {
        // A null or empty message array both give null rather than an index error.
        if (getMessages() == null || ArrayUtils.objectLength(getMessages()) == 0) {
            return null;
        }
        return getMessages()[0];
    }

    public Message[] getMessages() {
        return this.messages;
    }

    public void setException(Exception value) {
        this.exception = value;
    }

    public void setMessage(Message value) {
        setMessages(new Message[]{value});
    }

    public void setMessages(Message[] value) {
        this.messages = value;
    }
}
