/*
 * Gson binding for the tile_logo_url object of LandingPage, keeping a file string and a numeric
 * id.
 */
package care.landingpage;

import com.google.gson.annotations.SerializedName;

public class TileLogo {

  @SerializedName("file") private String file;
  @SerializedName("id") private int logoId;


  public String getFile() {
    return file;
  }
}
