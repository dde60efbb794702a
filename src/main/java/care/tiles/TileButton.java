/*
 * Gson binding for one entry in a Tile's buttons list, exposing color, call link, CTA name and
 * button type. It implements Serializable because writing a Tile also writes its buttons.
 */
package care.tiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TileButton implements Serializable {

  @SerializedName("button_linked_to_call")
  private String buttonLinkedToCall;
  /**
   * An int, so an absent key reads as 0; this field and the id have no getter.
   */
  @SerializedName("custom_tile")
  private int customTile;
  @SerializedName("cta_name")
  private String ctaName;
  @SerializedName("button_color")
  private String buttonColor;
  @SerializedName("type_of_button")
  private String buttonType;
  @SerializedName("button_name")
  private String buttonName;
  @SerializedName("id")
  private int buttonId;

  public String getButtonColor() { return buttonColor; }

  public String getButtonLinkedToCall() {
    return buttonLinkedToCall;
  }

  public String getCtaName() {
    return ctaName;
  }

  public String getButtonType() { return buttonType; }
}
