/*
 * Gson-bound insurance card that nests a Category, a Provider, an InsuranceInfo and a list of
 * CardFile records, all filled when the JSON response is parsed. Two Bitmap slots sit beside the
 * parsed data. Only setFrontBitmap and setBackBitmap fill them inside this class, and nothing here
 * derives them from the image strings.
 */
package app.data.card;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsuranceCard implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("category")
    private Category category;
    @SerializedName("provider")
    private Provider provider;
    /**
     * Here card_doc is a JSON array of CardFile objects, unlike the single string stored under the
     * same key inside CardFile; a missing key leaves null, not an empty list.
     */
    @SerializedName("card_doc")
    private List<CardFile> cardDocs;
    @SerializedName("insurance_info")
    private InsuranceInfo insuranceInfo;
    @SerializedName("front_image")
    private String frontImage;
    @SerializedName("back_image")
    private String backImage;
    /**
     * The top-level group_id and member_id keys are separate from the health_insurance_* keys read
     * by InsuranceInfo, so each pair is filled on its own and the pairs can disagree.
     */
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("customer_support_name")
    private String customerSupportName;
    @SerializedName("customer_support_phone")
    private String customerSupportPhone;
    @SerializedName("customer_support_email")
    private String customerSupportEmail;
    /**
     * With no SerializedName, Gson fills these only from keys named exactly frontBitmap or
     * backBitmap, so they stay null unless such a key appears or a setter runs.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;

    public String getBackImage() {
        return backImage;
    }

    public Bitmap getBackBitmap() {
        return backBitmap;
    }

    public Category getCategory() {
        return category;
    }

    public String getCustomerSupportEmail() {
        return customerSupportEmail;
    }

    public String getCustomerSupportName() {
        return customerSupportName;
    }

    public String getCustomerSupportPhone() {
        return customerSupportPhone;
    }

    /**
     * Returns the held list itself rather than a copy, so a caller that changes it changes this
     * card.
     */
    public List<CardFile> getCardDocs() {
        return cardDocs;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public Bitmap getFrontBitmap() {
        return frontBitmap;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public InsuranceInfo getInsuranceInfo() {
        return insuranceInfo;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setBackBitmap(Bitmap backBitmap) {
        this.backBitmap = backBitmap;
    }

    public void setFrontBitmap(Bitmap frontBitmap) {
        this.frontBitmap = frontBitmap;
    }
}
