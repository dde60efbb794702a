/*
 * Wraps a category string as an attribute. The type tag is set before a null category is rejected
 * with a RuntimeException, and valueString returns the category unchanged. parse does no checking
 * beyond the constructor's.
 */
package app.sdp;

public class CategoryAttribute extends Attribute {

    public CategoryAttribute(String category) {
        super.setType(AttributeType.CategoryAttribute);

        if (category == null) {
            throw new RuntimeException(new Exception("category cannot be null."));
        }

        setCategory(category);
    }

    public static CategoryAttribute parse(String value) {
        return new CategoryAttribute(value);
    }

    private void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    @Override
    protected String valueString() {
        return getCategory();
    }

    private String category;
}
