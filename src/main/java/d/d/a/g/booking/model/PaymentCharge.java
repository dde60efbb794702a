package d.d.a.g.booking.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a visit of the chosen provider type costs this patient. Both values are null when their
 * keys are absent.
 */
public class PaymentCharge {

    @SerializedName("amount")
    private Double amount;
    @SerializedName("cost")
    private Double cost;

    public Double getAmount() {
        return amount;
    }

    public Double getCost() {
        return cost;
    }
}
