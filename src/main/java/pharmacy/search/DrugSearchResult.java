/*
 * Top-level Gson target for a drug search. It gathers the drug's name, the matching names, a
 * drugInfo detail block, three DrugDosage option lists and the pharmacy offers in drugs. Every
 * getter returns the stored list or string itself, and each is null when its key is absent.
 */
package pharmacy.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DrugSearchResult {

  @SerializedName("quantities")
  private List<DrugDosage> quantities;
  @SerializedName("drugInfo")
  private DrugDetails drugInfo;
  @SerializedName("brandGeneric")
  private String brandGeneric;
  @SerializedName("names")
  private List<DrugName> names;
  @SerializedName("strengths")
  private List<DrugDosage> strengths;
  /**
   * The JSON key drugs holds per-pharmacy offers, read as PharmacyOffer, not drug records.
   */
  @SerializedName("drugs")
  private List<PharmacyOffer> drugs;
  @SerializedName("forms")
  private List<DrugDosage> forms;
  @SerializedName("drugName")
  private String drugName;

  public String getDrugName() {
    return drugName;
  }

  /**
   * Returns the live list of offers in the order received; no sorting by price or distance happens
   * here.
   */
  public List<PharmacyOffer> getDrugs() {
    return drugs;
  }

  public List<DrugDosage> getForms() {
    return forms;
  }

  public List<DrugName> getNames() {
    return names;
  }

  public List<DrugDosage> getQuantities() {
    return quantities;
  }

  public List<DrugDosage> getStrengths() {
    return strengths;
  }
}
