/*
 * Container for a topic: title, icon resource id, subheading, a list of point strings and a header
 * colour string, set once by the constructor and read through getters.
 */
package app.health.model;

import java.util.List;

public class Topic {
    private String title;
    private int iconRes;
    private String subHeading;
    private List<String> points;
    private String headerColor;

    /**
     * The points list is stored by reference, so later changes made by the caller show through
     * getPoints.
     */
    public Topic(String title, int iconRes, String subHeading, List<String> points, String headerColor) {
        this.title = title;
        this.iconRes = iconRes;
        this.subHeading = subHeading;
        this.points = points;
        this.headerColor = headerColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returns the very list the constructor received, so edits through it change this topic and
     * the caller's list alike.
     */
    public List<String> getPoints() {
        return points;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public String getTitle() {
        return title;
    }
}
