/*
 * Gson model of one medication record, holding name, dosage, frequency, quantity, source and a
 * current flag. It is Serializable for Java serialization, and only id, name, dosage and frequency
 * have getters.
 */
package app.medication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Medication implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("dosage")
    private String dosage;
    @SerializedName("frequency")
    private String frequency;
    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("source")
    private String source;
    /**
     * Boxed Boolean, so it stays null when "current" is absent.
     */
    @SerializedName("current")
    private Boolean current;


    /**
     * @return dosage
     */
    public String getDosage() {
        return dosage;
    }

    /**
     * @return frequency
     */
    public String getFrequency() {
        return frequency;
    }

    /**
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }
}
