/*
 * Models one bandwidth entry as a type string and a long value. parse builds it from a whole
 * bandwidth line, and toString writes the type, a colon and the value back out.
 */
package app.sdp;

import app.media.LongText;
import app.media.Messages;
import app.media.Parsers;
import app.media.StringBuilders;

public class Bandwidth {

    public Bandwidth(String type, long value) {
        setType(type);
        setValue(value);
    }

    /**
     * Takes the full line as SessionDescription.parse passes it. substring(2) drops the type
     * letter and the character after it, then the first part becomes the type and the second is
     * parsed as a long. If there are fewer than two parts, the array access throws.
     */
    public static Bandwidth parse(String bandwidth) {
        String[] parts;
        String type;
        long value;

        parts = Messages.split(bandwidth.substring(2), new char[]{});

        type = parts[0];
        value = Parsers.parseLong(parts[1]);

        return new Bandwidth(type, value);
    }

    private void setType(String type) {
        this.type = type;
    }

    private void setValue(long value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilders.append(sb, "");
        StringBuilders.append(sb, getType());
        StringBuilders.append(sb, ":");
        StringBuilders.append(sb, LongText.toText(getValue()));
        return sb.toString();
    }

    private String type;
    private long value;
}
