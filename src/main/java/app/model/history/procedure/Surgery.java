/*
 * Gson model of one past surgery, Serializable for Java serialization.
 */
package app.model.history.procedure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Surgery implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    /**
     * Numeric "surgery_year" and string "year" are two independent keys. Only the numeric one has
     * a getter, and it is null when absent.
     */
    @SerializedName("surgery_year")
    private Integer surgeryYear;
    @SerializedName("year")
    private String year;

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

    /**
     * @return surgeryYear
     */
    public Integer getSurgeryYear() { return surgeryYear; }
}
