// Stand-in for the OpenTok Android SDK (com.opentok.android), whose native library and servers can't be had here.
package com.opentok.android;

/** An error of a session, publisher or subscriber: its code and the message shown to the member. */
public class OpentokError {

    private final int errorCode;
    private final String message;

    OpentokError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
