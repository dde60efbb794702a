/*
 * Marks a send-only direction. It carries no value, and getDirection always answers
 * MediaDirection.SendOnly.
 */
package app.sdp;

import app.media.MediaDirection;

public class SendOnlyAttribute extends DirectionAttribute {

    public SendOnlyAttribute() {
        super.setType(AttributeType.DirectionAttribute);
    }

    /**
     * The argument is ignored; every call returns a fresh, identical attribute.
     */
    public static SendOnlyAttribute parse(String value) {
        return new SendOnlyAttribute();
    }

    @Override
    public MediaDirection getDirection() {
        return MediaDirection.SendOnly;
    }

    @Override
    protected String valueString() {
        return null;
    }
}
