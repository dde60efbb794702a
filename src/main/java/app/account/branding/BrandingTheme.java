/*
 * Holds an organization's look as parsed by Gson: header and footer colors, texts and images, the
 * logo, a banner, a dependent restriction value, the tab list and a company id. Colors and image
 * references are plain strings passed through without parsing. Some fields, such as the icon
 * lists, the footer background, the organization name and the web header image, are parsed but
 * have no getter.
 */
package app.account.branding;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BrandingTheme {

    /**
     * Typed with Object elements, so Gson fills these lists with generic values such as maps,
     * strings and doubles rather than with instances of a specific class.
     */
    @SerializedName("active_icons")
    private List<Object> activeIcons = null;

    public String getCurvedHeaderBanner() {
        return curvedHeaderBanner;
    }

    public String getDependentRestrict() {
        return dependentRestrict;
    }

    public String getFooterIconActiveColor() {
        return footerIconActiveColor;
    }

    public String getFooterIconInactiveColor() {
        return footerIconInactiveColor;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public String getHeaderBackgroundImg() {
        return headerBackgroundImg;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public String getSubHeaderText() {
        return subHeaderText;
    }

    public String getSubHeaderTextColor() {
        return subHeaderTextColor;
    }

    @SerializedName("inactive_icons")
    private List<Object> inactiveIcons = null;

    @SerializedName("header_background_color")
    private String headerBackgroundColor;

    @SerializedName("header_text")
    private String headerText;

    @SerializedName("sub_header_text")
    private String subHeaderText;

    @SerializedName("header_background_img")
    private String headerBackgroundImg;

    @SerializedName("header_text_color")
    private String headerTextColor;

    @SerializedName("sub_header_text_color")
    private String subHeaderTextColor;

    @SerializedName("footer_icon_active_color")
    private String footerIconActiveColor;

    @SerializedName("footer_icon_inactive_color")
    private String footerIconInactiveColor;

    @SerializedName("footer_background_img")
    private String footerBackgroundImg;

    @SerializedName("footer_background_color")
    private String footerBackgroundColor;

    @SerializedName("org_logo")
    private String orgLogo;

    @SerializedName("org_name")
    private String orgName;

    @SerializedName("web_header_background_img")
    private String webHeaderBackgroundImg;

    @SerializedName("curved_header_banner")
    private String curvedHeaderBanner;

    /**
     * Kept as a string, not a boolean; the initializer makes a missing key read as the text false,
     * so callers compare strings rather than test a flag.
     */
    @SerializedName("dependent_restrict")
    private String dependentRestrict = String.valueOf(false);

    /**
     * Tabs keep their JSON order; BrandingTab.orderComparator can sort them by order number.
     */
    @SerializedName("tab")
    private List<BrandingTab> tabs;

    /**
     * A boxed Long, so a missing company id reads as null.
     */
    @SerializedName("wpo_company_id")
    private Long wpoCompanyId;

    public List<BrandingTab> getTabs() {
        return tabs;
    }

    public Long getWpoCompanyId() {
        return wpoCompanyId;
    }


}
