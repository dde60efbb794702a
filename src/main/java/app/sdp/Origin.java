/*
 * Models an origin line as a username, a session id, a session version, a network type, an address
 * type and an address. The constructors fill the id with a random long and the version with the
 * current milliseconds since 1970-01-01. parse overwrites every field from six space-separated
 * parts. toString writes the six fields in the same order parse reads them, so the two mirror each
 * other.
 */
package app.sdp;

import app.media.DateUtil;
import app.media.LongText;
import app.media.Messages;
import app.media.Parsers;
import app.media.SharedRandom;
import app.media.StringBuilders;
import app.media.TimeOfDay;

import java.util.Date;

public class Origin {

    public Origin(String unicastAddress) {
        // Uses "-" as the username when none is given.
        this(unicastAddress, "-");
    }

    /**
     * A null address is rejected. A null username is accepted as is.
     */
    public Origin(String unicastAddress, String username) {
        if (unicastAddress == null) {
            throw new RuntimeException(new Exception("unicastAddress cannot be null."));
        }

        setUsername(username);
        // The id is random and the version is time-based, so two origins built from the same
        // address differ.
        setSessionId(generateSessionId());
        setSessionVersion(generateSessionVersion());
        setNetworkType(EmptyString.value());
        // The address type is derived from the address by SdpNetworkType.networkTypeOf, while the
        // network type starts as EmptyString.value().
        setAddressType(SdpNetworkType.networkTypeOf(unicastAddress));
        setAddress(unicastAddress);
    }

    private long generateSessionId() {
        return SharedRandom.nextLong();
    }

    /**
     * Takes the current time's ticks minus the ticks of 1970-01-01 00:00:00 and reads the total
     * milliseconds. For a moment 1500 ms after that instant, the version is 1500. The fraction is
     * cut off by the cast to long.
     */
    private long generateSessionVersion() {
        final Date epoch = DateUtil.createDate(1970, 1, 1, 0, 0, 0);

        return (long) new TimeOfDay(DateUtil.toTicks(DateUtil.now2())
                - DateUtil.toTicks(epoch)).getTotalMilliseconds();
    }

    /**
     * Takes the line text after its prefix, as SessionDescription.parse passes it. The parts are,
     * in order, username, session id, session version, network type, address type and address.
     * Fewer than six parts throws.
     */
    public static Origin parse(String origin) {
        String username;
        Origin originModel;
        String[] parts;

        parts = Messages.split(origin, new char[]{});
        username = parts[0];
        // Built from parts[5], so the constructor first generates a random id, a time-based
        // version and a derived address type. The setters below replace all of them with the
        // parsed values.
        originModel = new Origin(parts[5], username);
        originModel.setSessionId(Parsers.parseLong(parts[1]));
        originModel.setSessionVersion(Parsers.parseLong(parts[2]));
        originModel.setNetworkType(parts[3]);
        originModel.setAddressType(parts[4]);

        return originModel;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public String getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        StringBuilders.append(sb, getUsername());
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, LongText.toText(getSessionId()));
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, LongText.toText(getSessionVersion()));
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, getNetworkType());
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, getAddressType());
        StringBuilders.append(sb, " ");
        StringBuilders.append(sb, getAddress());

        return sb.toString();
    }

    private String addressType;
    private String address;
    private long sessionId;
    private long sessionVersion;
    private String networkType;
    private String username;
}
