package care.tiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The link of a url tile. It must stay Serializable so a Tile can be serialized.
 */
public class TileLink implements Serializable {

  @SerializedName("url")
  private String url;

  public String getUrl() {
    return url;
  }
}
