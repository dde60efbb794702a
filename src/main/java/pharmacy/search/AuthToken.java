/*
 * Gson binding for an access-token response, exposing the token string and its type. The expiry
 * value is read as an int but has no getter.
 */
package pharmacy.search;

import com.google.gson.annotations.SerializedName;

public class AuthToken {

  @SerializedName("accessToken")
  private String accessToken;
  @SerializedName("tokenType")
  private String tokenType;
  @SerializedName("expiresIn")
  private int expiresIn;

  public String getAccessToken() {
    return accessToken;
  }

  /**
   * Returns null when tokenType is absent from the response.
   */
  public String getTokenType() {
    return tokenType;
  }
}
