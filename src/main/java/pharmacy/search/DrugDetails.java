/*
 * Holds seven string fields of the drugInfo object in DrugSearchResult, each filled by Gson from
 * the matching key. GSN and NDC are kept as strings, so any leading zeros in them survive. No
 * accessors are declared.
 */
package pharmacy.search;

import com.google.gson.annotations.SerializedName;

public class DrugDetails {

  @SerializedName("pillImageLastUpdated")
  private String pillImageLastUpdated;
  @SerializedName("description")
  private String description;
  @SerializedName("gsn")
  private String gsn;
  @SerializedName("pillImage")
  private String pillImage;
  @SerializedName("brandName")
  private String brandName;
  @SerializedName("genericName")
  private String genericName;
  @SerializedName("ndc")
  private String ndc;
}
