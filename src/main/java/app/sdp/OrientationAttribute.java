package app.sdp;

public class OrientationAttribute extends Attribute {

    public OrientationAttribute(String orientation) {
        super.setType(AttributeType.OrientationAttribute);
        setOrientation(orientation);
    }

    public static OrientationAttribute parse(String value)
    {
        return new OrientationAttribute(value);
    }

    private void setOrientation(String orientation) { this.orientation = orientation; }

    public String getOrientation() {

        return orientation;
    }

    @Override
    protected String valueString() {

        return getOrientation();
    }

    private String orientation;
}
