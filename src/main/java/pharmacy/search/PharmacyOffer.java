/*
 * Gson binding for one pharmacy's offer on a drug: its address, contact details, coordinates,
 * distance, several price figures and ranking values. Getters expose the address, name,
 * coordinates, distance and price. The brand/generic marker is exposed with surrounding whitespace
 * removed. Primitive fields read as 0 or 0.0 when their key is absent.
 */
package pharmacy.search;

import com.google.gson.annotations.SerializedName;

public class PharmacyOffer {

  @SerializedName("address")
  private String address;
  @SerializedName("brandGeneric")
  private String brandGeneric;
  @SerializedName("awpPrice")
  private double awpPrice;
  @SerializedName("longitude")
  private double longitude;
  @SerializedName("state")
  private String state;
  @SerializedName("priceBasis")
  private String priceBasis;
  @SerializedName("macPrice")
  private double macPrice;
  @SerializedName("city")
  private String city;
  @SerializedName("ncpdp")
  private String ncpdp;
  @SerializedName("splittable")
  private boolean splittable;
  @SerializedName("chainCode")
  private String chainCode;
  @SerializedName("quantityRanking")
  private int quantityRanking;
  @SerializedName("hoursOfOperation")
  private String hoursOfOperation;
  /**
   * The JSON key qty maps here; other classes in this package use quantity for their own field.
   */
  @SerializedName("qty")
  private double quantity;
  @SerializedName("ucPrice")
  private double ucPrice;
  @SerializedName("price")
  private double price;
  @SerializedName("groupName")
  private String groupName;
  @SerializedName("ln")
  private String lineNumber;
  @SerializedName("phone")
  private String phone;
  @SerializedName("zip")
  private String zip;
  @SerializedName("groupNum")
  private String groupNumber;
  @SerializedName("latitude")
  private double latitude;
  @SerializedName("drugRanking")
  private int drugRanking;
  @SerializedName("gsn")
  private String gsn;
  @SerializedName("distance")
  private double distance;
  @SerializedName("ndc")
  private String ndc;
  @SerializedName("pharmacyName")
  private String pharmacyName;

  public String getAddress() {
    return address;
  }

  /**
   * trim() drops leading and trailing whitespace, so " B " returns "B". A missing or null
   * brandGeneric key leaves the field null, and this call then throws NullPointerException.
   */
  public String getBrandGeneric() {
    return brandGeneric.trim();
  }

  /**
   * Returned exactly as received, with no unit conversion.
   */
  public double getDistance() {
    return distance;
  }

  /**
   * Absent coordinates read as 0.0, which is also a valid latitude, so callers cannot tell a
   * missing value from an exact zero.
   */
  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getPharmacyName() {
    return pharmacyName;
  }

  /**
   * Only this price is exposed; awpPrice, macPrice and ucPrice are read but have no getters.
   */
  public double getPrice() {
    return price;
  }
}
