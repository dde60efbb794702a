/*
 * Models a connection line as three strings: network type, address type and address. The public
 * constructor derives them from an address alone. parse reads all three from a full line, and
 * toString writes them back separated by single spaces, in the order parse reads them.
 */
package app.sdp;

import app.media.Messages;
import app.media.StringBuilders;

public class Connection {

    public Connection(String connectionAddress) {
        if (connectionAddress == null) {
            throw new RuntimeException(new Exception("connectionAddress cannot be null."));
        }

        // initialize fills all three fields, so a Connection is never left with unset fields after
        // construction.
        initialize(connectionAddress);
    }

    public static Connection parse(String connection) {
        String address;
        String[] parts;
        Connection connectionModel;

        // The whole line is passed in, and substring(2) drops its type letter and the following
        // character. Part 0 is the network type, part 1 the address type and part 2 the address.
        // Fewer than three parts throws.
        parts = Messages.split(connection.substring(2), new char[]{});
        address = parts[2];
        // The constructor derives the types from the address first; the two setters below then
        // overwrite them with the parsed values.
        connectionModel = new Connection(address);
        connectionModel.setNetworkType(parts[0]);
        connectionModel.setAddressType(parts[1]);

        return connectionModel;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAddress() {
        return address;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Public, so calling it later resets all three fields. The address type comes from
     * SdpNetworkType.networkTypeOf applied to the address, and the network type starts as
     * EmptyString.value().
     */
    public void initialize(String connectionAddress) {
        setNetworkType(EmptyString.value());
        setAddressType(SdpNetworkType.networkTypeOf(connectionAddress));
        setAddress(connectionAddress);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        StringBuilders.append(sb, "");
        StringBuilders.append(sb, getNetworkType());
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, getAddressType());
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, getAddress());

        return sb.toString();
    }

    private String addressType;
    private String address;
    private String networkType;
}
