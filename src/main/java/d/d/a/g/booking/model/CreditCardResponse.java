package d.d.a.g.booking.model;

import com.google.gson.annotations.SerializedName;

/**
 * The patient's saved credit card. a() is null when no card is on file.
 */
public class CreditCardResponse {

    @SerializedName("credit_card")
    private CreditCardHolder creditCard;

    public CreditCardHolder a() {
        return creditCard;
    }
}
