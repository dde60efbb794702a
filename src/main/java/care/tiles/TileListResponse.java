/*
 * Top-level Gson target whose tile_list array becomes a list of Tile; the list is null if that key
 * is missing.
 */
package care.tiles;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TileListResponse {

  @SerializedName("tile_list")
  List<Tile> tileList;

  public List<Tile> getTileList() { return tileList; }
}
