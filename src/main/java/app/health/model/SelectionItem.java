package app.health.model;

import app.callback.ListItem;

/**
 * singular item in a list
 */

public class SelectionItem implements ListItem {
    /**
     * Fields keep their defaults (null or 0) until the ListItem setters run.
     */
    private String name;
    private String description;
    /**
     * Resource ids of the row's image and divider colour, each independent of the other.
     */
    private int imageRes, colorRes;

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name =name;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
