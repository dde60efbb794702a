/*
 * Wraps a language tag as an attribute, and valueString returns the tag unchanged. The type tag is
 * set first, then a null tag is rejected with a RuntimeException.
 */
package app.sdp;

public class SdpLanguageAttribute extends Attribute {

    public SdpLanguageAttribute(String languageTag) {
        super.setType(AttributeType.SdpLanguageAttribute);

        if (languageTag == null) {
            throw new RuntimeException(new Exception("languageTag cannot be null."));
        }

        setLanguageTag(languageTag);
    }

    /**
     * Performs no validation of the tag's form; only null is rejected, by the constructor.
     */
    public static SdpLanguageAttribute parse(String value)
    {
        return new SdpLanguageAttribute(value);
    }

    private void setLanguageTag(String languageTag)
    {
        this.languageTag = languageTag;
    }

    public String getLanguageTag()
    {
        return languageTag;
    }

    @Override
    protected String valueString() {

        return getLanguageTag();
    }

    private String languageTag;
}
