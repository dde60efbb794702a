/*
 * Gson binding for a file string and numeric id, used for a Tile's header and tile logos. It is
 * Serializable because it sits inside a Tile's object graph.
 */
package care.tiles;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TileImage implements Serializable {

  @SerializedName("file")
  private String file;
  @SerializedName("id")
  private int imageId;

  public String getFile() {
    return file;
  }
}
