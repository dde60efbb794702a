/*
 * Models a quality attribute as a single byte. parse reads it with Parsers.parseByte, and
 * valueString writes it back with ByteText.toText.
 */
package app.sdp;

import app.media.ByteText;
import app.media.Parsers;

public class QualityAttribute extends Attribute {

    private QualityAttribute() {
        super.setType(AttributeType.QualityAttribute);
    }

    public static QualityAttribute parse(String value) {
        QualityAttribute qualityAttribute;

        qualityAttribute = new QualityAttribute();
        // The value is stored as a Java byte, so it is limited to the range -128 to 127.
        qualityAttribute.setQuality(Parsers.parseByte(value));
        return qualityAttribute;
    }

    private void setQuality(byte quality) {
        this.quality = quality;
    }

    public byte getQuality() {
        return quality;
    }

    @Override
    protected String valueString() {
        return ByteText.toText(getQuality());
    }

    private byte quality;
}
