/*
 * Gson binding for one reviewer record, read through getters for name, description and image. The
 * id is an Integer, so an absent id stays null instead of becoming 0. Slug and profile_describe
 * are read in but have no getter.
 */
package care.reviewer;

import com.google.gson.annotations.SerializedName;

public class Reviewer {

  @SerializedName("id") private Integer reviewerId;
  @SerializedName("slug") private String slug;
  @SerializedName("reviewer_name") private String reviewerName;
  @SerializedName("description") private String description;
  @SerializedName("profile_describe") private String profileDescribe;
  @SerializedName("image") private String image;

  /**
   * Returns null when the description key is absent.
   */
  public String getDescription() { return description; }

  public String getImage() {
    return image;
  }

  public String getReviewerName() {
    return reviewerName;
  }
}
