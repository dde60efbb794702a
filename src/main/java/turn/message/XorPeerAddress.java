/*
 * Decodes and encodes a TURN peer address attribute laid out as a zero byte, a family byte, two
 * port bytes and a four- or sixteen-byte address, with port and address passed through the
 * base-class helpers together with the transaction id. parse reads the family first and gives up
 * when it equals the zero value; the public constructor and setters build instances for writing.
 * The stored transaction id must be the one of the enclosing message, since writeBody hands it to
 * the same helpers.
 */
package turn.message;

import app.media.AddressUtil;
import app.media.DataBuffer;
import app.media.Equality;
import app.media.IntText;
import app.media.IpVersion;
import app.media.Messages;
import app.media.TextUtil;
import app.media.stun.StunAttribute;

public class XorPeerAddress extends StunAttribute {

    private XorPeerAddress() {

    }

    /**
     * Family sits at offset+1 because the first body byte is reserved; the port starts at offset+2
     * and the address at offset+4.
     */
    public static XorPeerAddress parse(DataBuffer data, int offset, DataBuffer transactionId) {
        IpVersion family = readFamily(data, offset + 1);

        // A zero family yields null instead of an attribute, so callers must check the result.
        if (Equality.areEqual(family, IpVersion.fromValue((byte) 0))) {
            return null;
        }

        XorPeerAddress result = new XorPeerAddress();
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
        // An IPv4 body is 1 reserved + 1 family + 2 port + 4 address = 8 bytes; any other family
        // is sized as IPv6, 4 + 16 = 20.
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

    /**
     * Only the address is normalized before storing; port and transaction id are kept as given.
     */
    public XorPeerAddress(String address, int port, DataBuffer transactionId) {
        setAddress(TextUtil.normalize(address));
        setPort(port);
        setTransactionId(transactionId);
    }

    @Override
    public String toString() {
        return Messages.format("XOR-PEER-ADDRESS {0}:{1}", getAddress(), IntText.toText(getPort()));
    }

    @Override
    public int getType() {
        return xorPeerAddressType();
    }
}
