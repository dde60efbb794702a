package d.d.a.g.booking.model;

import com.google.gson.annotations.SerializedName;

/**
 * The patient's stored credit card, as returned when a card is saved and inside
 * CreditCardResponse. The accessors keep the short names their callers use.
 */
public class CreditCardHolder {

    @SerializedName("card_data")
    private CardData cardData;

    /** The card itself; null when the record has no card data. */
    public CardData a() {
        return cardData;
    }

    public static class CardData {

        @SerializedName("last_four")
        private String lastFour;
        @SerializedName("card_type")
        private String cardType;

        /** Last four digits of the card number. */
        public String a() {
            return lastFour;
        }

        /** Card brand, e.g. "visa" or "mastercard". */
        public String b() {
            return cardType;
        }
    }
}
