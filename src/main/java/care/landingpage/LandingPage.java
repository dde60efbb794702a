/*
 * Gson binding for one landing-page JSON object, with each field filled from the key named in its
 * annotation. Fields typed Object or List<Object> take Gson's generic forms: JSON objects become
 * maps, arrays become lists, and numbers become Double. Primitive fields stay 0 or false when
 * their key is absent, and reference fields stay null. Three getters expose the body text, the
 * checkered list and the tile logo.
 */
package care.landingpage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LandingPage {

  @SerializedName("landing_page") private String landingPage;
  @SerializedName("header_title_text") private String headerTitleText;
  @SerializedName("header_background_color_code") private String headerBackgroundColorCode;
  @SerializedName("custom_slug_name") private String customSlugName;
  /**
   * Declared as Object so any JSON shape at this key is accepted, whether a string, an object or a
   * number; callers must check the runtime type before using it.
   */
  @SerializedName("background_body") private Object backgroundBody;
  @SerializedName("is_delete") private boolean deleted;
  @SerializedName("salesforce_key") private String salesforceKey;
  @SerializedName("header_logo_img") private Object headerLogoImg;
  @SerializedName("save_draft") private boolean saveDraft;
  @SerializedName("is_enable") private boolean enabled;
  @SerializedName("order_number") private Object orderNumber;
  @SerializedName("num_button") private int numButton;
  @SerializedName("avatar_card") private List<Object> avatarCards;
  @SerializedName("is_custom_tile") private boolean customTile;
  @SerializedName("template_type") private String templateType;
  @SerializedName("id") private int landingId;
  @SerializedName("num_section") private int numSections;
  @SerializedName("previous_landing_page_id") private int previousLandingPageId;
  /**
   * An int here, so a missing key reads as 0 and cannot be told apart from an explicit 0.
   */
  @SerializedName("is_ordered") private int ordered;
  @SerializedName("tile_text") private String tileText;

  @SerializedName("tile_color") private String tileColor;
  @SerializedName("buttons") private List<Object> buttons;
  @SerializedName("sections") private List<Object> sections;
  @SerializedName("body_text_data") private String bodyTextData;
  @SerializedName("created_at") private String createdAt;
  @SerializedName("icon_card") private List<Object> iconCards;
  /**
   * Bound to its own key, separate from custom_slug_name above, so the two fields are filled
   * independently and either may be null.
   */
  @SerializedName("custmise_slug_name") private String customiseSlugName;
  @SerializedName("header_title_color") private String headerTitleColor;
  @SerializedName("tile_name") private String tileName;
  @SerializedName("header_color_data") private String headerColorData;

  /**
   * HeaderLogo declares no fields, so whatever object arrives at this key leaves only an empty
   * instance.
   */
  @SerializedName("header_logo_url") private HeaderLogo headerLogoUrl;
  @SerializedName("temp_button") private List<Object> tempButtons;
  @SerializedName("list") private List<Object> listItems1;
  @SerializedName("faq_list") private List<Object> faqList;
  @SerializedName("checkered") private List<Object> checkered;
  @SerializedName("body_color") private String bodyColor;
  @SerializedName("text_editor") private List<Object> textEditor;
  @SerializedName("tag") private List<Object> tags;
  @SerializedName("tile_text_color") private String tileTextColor;
  @SerializedName("tile_url") private String tileUrl;
  @SerializedName("body_text") private String bodyText;
  /**
   * The one nested logo here with a typed shape, read as a TileLogo with file and id; it is null
   * when the key is missing.
   */
  @SerializedName("tile_logo_url") private TileLogo tileLogoUrl;
  @SerializedName("tile_logo") private int tileLogo;
  @SerializedName("tile_type") private String tileType;

  public String getBodyText() {
    return bodyText;
  }

  /**
   * Returns the list as held, and its elements are Gson's generic values. For example, a JSON
   * object element arrives as a map, not as a typed class.
   */
  public List<Object> getCheckered() {
    return checkered;
  }


  public TileLogo getTileLogoUrl() {
    return tileLogoUrl;
  }
}
