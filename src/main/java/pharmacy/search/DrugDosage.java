/*
 * Gson binding for one option in the quantities, strengths and forms lists of DrugSearchResult.
 * The same type is used in all three lists, so each entry carries the full set of fields.
 * Quantities are doubles and flags are booleans, so missing keys read as 0.0 and false.
 */
package pharmacy.search;

import com.google.gson.annotations.SerializedName;

public class DrugDosage {

  /**
   * A double, so a JSON value of 30 becomes 30.0; callers showing it as a count should format it.
   */
  @SerializedName("quantity")
  private double quantity;
  @SerializedName("commonQty")
  private double commonQuantity;
  @SerializedName("quantityLabel")
  private String quantityLabel;
  @SerializedName("strength")
  private String strength;
  @SerializedName("form")
  private String form;
  @SerializedName("ranking")
  private int ranking;
  @SerializedName("ln")
  private String lineNumber;
  @SerializedName("gsn")
  private String gsn;
  @SerializedName("sDiscontinued")
  private boolean discontinued;
  @SerializedName("discontinuedDate")
  private String discontinuedDate;
  @SerializedName("isSelected")
  private boolean selected;

  public String getForm() {
    return form;
  }

  public String getGsn() {
    return gsn;
  }

  public double getQuantity() {
    return quantity;
  }

  public String getQuantityLabel() {
    return quantityLabel;
  }

  public String getStrength() {
    return strength;
  }

  /**
   * Reads the isSelected key as sent in the response and returns false when it is absent.
   */
  public boolean isSelected() {
    return selected;
  }
}
