package app.health.model;

/**
 * One row of the specialist list: a title, a short description and a drawable resource id.
 */
public class SpecialistItem {

    private final String title;
    private final String subtitle;
    private final int iconRes;

    public SpecialistItem(String title, String subtitle, int iconRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }
}
