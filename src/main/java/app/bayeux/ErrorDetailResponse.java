/*
 * Status message that also carries an error code and detail text.
 */
package app.bayeux;

public class ErrorDetailResponse extends StatusMessage {
    String errorCode;
    String errorDetail;
}
