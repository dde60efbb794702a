/*
 * Top-level Gson target whose drugNames array becomes a list of DrugName; the list is null if that
 * key is missing.
 */
package pharmacy.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DrugNamesResponse {

  @SerializedName("drugNames")
  List<DrugName> drugNames;

  public List<DrugName> getDrugNames() {
    return drugNames;
  }
}
