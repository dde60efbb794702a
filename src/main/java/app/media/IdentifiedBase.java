/*
 * Gives each frame an identifier at construction: a generated UUID string with its hyphens
 * removed, which setIdentifier may replace.
 */
package app.media;

public abstract class IdentifiedBase extends BaseFrame {

    private String identifier;

    public IdentifiedBase() {
        setIdentifier(UuidGenerator.generate().toString().replace("-", ""));
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

}
