/*
 * TransferRequest with no extra members, passing every constructor argument on unchanged.
 */
package app.bayeux;

public class StandardTransferRequest extends TransferRequest {
    public StandardTransferRequest(String value, byte[] rawBytes, TransportType type, int timeout) {
        super(value, rawBytes, type, timeout);
    }
}
