/*
 * Gson binding for one tile from a tile_list response, with nested buttons, sections, logo images
 * and a link read into their own typed classes. Fields are set only by deserialization and read
 * through getters that return the stored values and lists directly. Implementing ListItem lets a
 * Tile be handed to code that works with that interface. Implementing Serializable lets a whole
 * Tile be written as one object graph.
 */
package care.tiles;

import app.callback.ListItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes this whole graph. TileButton, TileSection, TileImage and TileLink
 * must stay Serializable, or writing a Tile throws NotSerializableException.
 */
public class Tile implements ListItem, Serializable {

  @SerializedName("salesforce_key") private String salesforceKey;
  @SerializedName("custom_slug_name") private String customSlugName;
  @SerializedName("is_enable") private boolean enabled;
  /**
   * An Integer rather than an int, so a missing or null key leaves null. A caller that unboxes
   * getOrdered() into an int then throws NullPointerException.
   */
  @SerializedName("is_ordered") private Integer ordered;
  @SerializedName("tile_color") private String tileColor;
  @SerializedName("id") private int tileId;
  @SerializedName("tile_name") private String tileName;
  @SerializedName("tile_type") private String tileType;
  @SerializedName("buttons") private List<TileButton> buttons;
  @SerializedName("sections") private List<TileSection> sections;
  @SerializedName("body_color") private String bodyColor;
  @SerializedName("tile_text") private String tileText;
  @SerializedName("tile_logo_url") private TileImage tileLogoUrl;
  @SerializedName("tile_logo") private int tileLogo;
  @SerializedName("header_title_color") private String headerTitleColor;
  /**
   * Read as a plain number, while header_logo_url below is read as a TileImage object with a file
   * and an id.
   */
  @SerializedName("header_logo_img") private int headerLogoImg;
  @SerializedName("header_title_text") private String headerTitleText;
  @SerializedName("header_logo_url") private TileImage headerLogoUrl;
  @SerializedName("header_background_color_code") private String headerBackgroundColorCode;
  /**
   * A String here, so a JSON object at this key makes Gson fail to read the whole Tile. A number
   * is still accepted and kept as its text.
   */
  @SerializedName("background_body") private String backgroundBody;
  @SerializedName("body_text") private String bodyText;
  @SerializedName("body_text_data") private String bodyTextData;
  @SerializedName("tile_text_color") private String tileTextColor;
  @SerializedName("created_at") private String createdAt;
  @SerializedName("is_delete") private boolean deleted;
  @SerializedName("header_color_data") private String headerColorData;
  @SerializedName("link") private TileLink link;

  public String getBodyColor() {
    return bodyColor;
  }

  public String getBodyText() {
    return bodyText;
  }

  public String getBodyTextData() {
    return bodyTextData;
  }

  /**
   * Returns the deserialized list itself, not a copy. Changes a caller makes are seen by this
   * Tile, and the result is null when the key is absent.
   */
  public List<TileButton> getButtons() {
    return buttons;
  }

  public String getHeaderBackgroundColorCode() {
    return headerBackgroundColorCode;
  }

  public String getHeaderColorData() { return headerColorData; }

  public TileImage getHeaderLogoUrl() {
    return headerLogoUrl;
  }

  public String getHeaderTitleColor() {
    return headerTitleColor;
  }

  public String getHeaderTitleText() {
    return headerTitleText;
  }

  public TileLink getLink() {
    return link;
  }

  /**
   * May return null, as explained at the field.
   */
  public Integer getOrdered() {
    return ordered;
  }

  public String getSalesforceKey() {
    return salesforceKey;
  }

  /**
   * Same as getButtons: the live list, or null when the sections key is missing.
   */
  public List<TileSection> getSections() {
    return sections;
  }

  public String getCustomSlugName() {
    return customSlugName;
  }

  public String getTileColor() {
    return tileColor;
  }

  public TileImage getTileLogoUrl() {
    return tileLogoUrl;
  }

  public String getTileText() {
    return tileText;
  }

  public String getTileTextColor() {
    return tileTextColor;
  }

  public String getTileType() {
    return tileType;
  }

  /**
   * False both when the key is false and when it is missing.
   */
  public boolean isEnabled() {
    return enabled;
  }
}
