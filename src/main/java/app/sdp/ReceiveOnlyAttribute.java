/*
 * Marks a receive-only direction. It carries no value, and getDirection always answers
 * MediaDirection.ReceiveOnly.
 */
package app.sdp;

import app.media.MediaDirection;

public class ReceiveOnlyAttribute extends DirectionAttribute {

    public ReceiveOnlyAttribute() {
        super.setType(AttributeType.DirectionAttribute);
    }

    /**
     * The argument is ignored; any value gives the same attribute.
     */
    public static ReceiveOnlyAttribute parse(String value) {
        return new ReceiveOnlyAttribute();
    }

    @Override
    public MediaDirection getDirection() {
        return MediaDirection.ReceiveOnly;
    }

    @Override
    protected String valueString() {
        return null;
    }
}
