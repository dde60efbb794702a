/*
 * Gson binding for one entry of a Tile's sections list, exposing only the body string. It
 * implements Serializable because writing a Tile also writes its sections.
 */
package care.tiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TileSection implements Serializable {

  @SerializedName("custom_tile")
  private int customTile;
  @SerializedName("section_body")
  private String sectionBody;
  @SerializedName("id")
  private int sectionId;

  public String getSectionBody() {
    return sectionBody;
  }
}
