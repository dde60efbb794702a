/*
 * Gson binding for one drug-name entry with its brand/generic marker and a selected flag. It
 * appears both in DrugNamesResponse and in the names list of DrugSearchResult.
 */
package pharmacy.search;

import com.google.gson.annotations.SerializedName;

public class DrugName {

  @SerializedName("brandGeneric")
  private String brandGeneric;
  @SerializedName("drugName")
  private String drugName;
  @SerializedName("isSelected")
  private boolean selected;

  public String getBrandGeneric() {
    return brandGeneric;
  }

  public String getDrugName() {
    return drugName;
  }

  /**
   * False when the isSelected key is missing.
   */
  public boolean isSelected() {
    return selected;
  }
}
