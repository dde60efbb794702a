/*
 * Wraps a character-set name as an attribute, and valueString returns the name unchanged. Unlike
 * the similar attribute classes, this constructor rejects null before it sets the type tag.
 */
package app.sdp;

public class CharacterSetAttribute extends Attribute {

    public CharacterSetAttribute(String characterSet) {
        if (characterSet == null) {
            throw new RuntimeException(new Exception("characterSet cannot be null."));
        }

        super.setType(AttributeType.CharacterSetAttribute);
        setCharacterSet(characterSet);
    }

    /**
     * Passes the value straight through, so a null value makes the constructor throw.
     */
    public static CharacterSetAttribute parse(String value)
    {
        return new CharacterSetAttribute(value);
    }

    private void setCharacterSet(String characterSet)
    {
        this.characterSet = characterSet;
    }

    public String getCharacterSet()
    {
        return characterSet;
    }

    @Override
    protected String valueString() {

        return getCharacterSet();
    }

    private String characterSet;
}
