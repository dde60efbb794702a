/*
 * Wraps a conference type string as an attribute, and valueString returns the string unchanged.
 * The type tag is set first, then a null value is rejected.
 */
package app.sdp;

public class ConferenceTypeAttribute extends Attribute {

    public ConferenceTypeAttribute(String conferenceType) {
        super.setType(AttributeType.ConferenceTypeAttribute);

        if (conferenceType == null) {
            throw new RuntimeException(new Exception("conferenceType cannot be null."));
        }

        setConferenceType(conferenceType);
    }

    /**
     * Does no parsing of its own, so a null value throws from the constructor.
     */
    public static ConferenceTypeAttribute parse(String value)
    {
        return new ConferenceTypeAttribute(value);
    }

    private void setConferenceType(String conferenceType)
    {
        this.conferenceType = conferenceType;
    }

    public String getConferenceType() {

        return conferenceType;
    }

    @Override
    protected String valueString() {

        return getConferenceType();
    }

    private String conferenceType;
}
