package app.health.model;

/** A bottom-navigation item: its label, menu item id and icon (an image URL or a drawable id). */
public class LabeledCode {

    /**
     * Which fields hold data depends on the constructor used.
     */
    String label;
    String iconUrl;
    int iconRes;
    int itemId;

    /**
     * Sets the icon URL. The icon resource stays 0.
     */
    public LabeledCode(String label, String iconUrl, int itemId) {
        this.label = label;
        this.iconUrl = iconUrl;
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Sets the icon resource. The icon URL stays null.
     */
    public LabeledCode(String label, int iconRes, int itemId) {
        this.label = label;
        this.iconRes = iconRes;
        this.itemId = itemId;
    }

    public LabeledCode() {

    }
}
