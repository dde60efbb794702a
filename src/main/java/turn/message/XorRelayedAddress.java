/*
 * Decodes and encodes a TURN relayed address attribute with the same layout as the peer address: a
 * reserved zero byte, a family byte, two port bytes and a four- or sixteen-byte address, with port
 * and address run through the base-class helpers together with the transaction id. Instances come
 * only from parse, since the sole constructor is private; the setters can then change port or
 * address before writing.
 */
package turn.message;

import app.media.AddressUtil;
import app.media.DataBuffer;
import app.media.Equality;
import app.media.IntText;
import app.media.IpVersion;
import app.media.Messages;
import app.media.stun.StunAttribute;

public class XorRelayedAddress extends StunAttribute {

    private XorRelayedAddress() {

    }

    public static XorRelayedAddress parse(DataBuffer data, int offset, DataBuffer transactionId) {
        IpVersion family = readFamily(data, offset + 1);

        // A zero family produces null, so a caller gets no attribute and must check for it.
        if (Equality.areEqual(family, IpVersion.fromValue((byte) 0))) {
            return null;
        }

        XorRelayedAddress result = new XorRelayedAddress();
        result.setTransactionId(transactionId);
        result.setPort(readPort(data, offset + 2, transactionId));
        result.setAddress(readAddress(data, offset + 4, family, transactionId));

        return result;
    }

    private DataBuffer transactionId;

    private void setTransactionId(DataBuffer value) {
        transactionId = value;
    }

    @Override
    protected int getLength() {
        // Any family other than IPv4 is sized as IPv6: 4 header bytes plus 16 address bytes gives
        // 20.
        if (Equality.areEqual(AddressUtil.familyOf(address), IpVersion.IPv4)) {
            return 8;
        }
        else {
            return 20;
        }
    }

    @Override
    protected void writeBody(DataBuffer buffer, int offset) {
        IpVersion family = AddressUtil.familyOf(getAddress());

        // first byte is 0.
        buffer.writeByteAt(0, offset);

        // second byte is family.
        writeFamily(buffer, offset + 1, family);

        // last two bytes are port.
        super.writePort(buffer, offset + 2, getPort(), getTransactionId());

        // last four/sixteen bytes are address.
        super.writeAddress(buffer, offset + 4, family, getAddress(), getTransactionId());
    }

    private String address;
    public String getAddress() {
        return address;
    }

    private int port;

    public int getPort() {
        return port;
    }

    public DataBuffer getTransactionId() {
        return transactionId;
    }

    public void setAddress(String value) {
        address = value;
    }

    public void setPort(int value) {
        port = value;
    }

    @Override
    public String toString() {
        return Messages.format("XOR-RELAYED-ADDRESS {0}:{1}", getAddress(), IntText.toText(getPort()));
    }

    @Override
    public int getType() {
        return xorRelayedAddressType();
    }
}
