/*
 * Gson-mapped record for one document attached to an insurance card, filled from the id, name and
 * card_doc keys and read back only through getters.
 */
package app.data.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardFile implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("card_doc")
    private String cardDoc;

    public String getCardDoc() {
        return cardDoc;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
