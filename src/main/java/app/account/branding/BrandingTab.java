/*
 * One configurable tab from the branding JSON, with name, slug, icon and display order; a static
 * comparator sorts tabs by their order number.
 */
package app.account.branding;

import com.google.gson.annotations.SerializedName;
import java.util.Comparator;

public class BrandingTab {

    public BrandingImage getIcon() {
        return icon;
    }

    public String getSlug() {
        return slug;
    }

    public String getTabName() {
        return tabName;
    }

    @SerializedName("id")
    private int tabId;

    @SerializedName("tab_name")
    private String tabName;

    @SerializedName("slug")
    private String slug;

    /**
     * Primitive int, so a tab whose JSON lacks order_number gets 0 and sorts ahead of tabs with
     * positive numbers.
     */
    @SerializedName("order_number")
    private int orderNumber;

    @SerializedName("is_tab")
    private boolean isTab;

    @SerializedName("icon_img")
    private BrandingImage icon;

    @SerializedName("org_tab")
    private int orgTabId;

    @SerializedName("icon_color")
    private String iconColor;

    public boolean isTab() {
        return isTab;
    }

    // Orders tabs by ascending order number
    public static Comparator<BrandingTab> orderComparator = new Comparator<BrandingTab>() {

        @Override
        public int compare(BrandingTab t1, BrandingTab t2) {
            int orderPosition1 = t1.orderNumber;
            int orderPosition2 = t2.orderNumber;

            // A negative result puts t1 first: order 2 against 5 gives -3. Equal numbers give 0,
            // so a stable sort keeps their incoming order.
            return orderPosition1-orderPosition2;
        }
    };
}
