/*
 * Gson model of one medical condition record, mapping snake_case JSON keys such as "concept_id"
 * and "date_reported" onto fields. It is Serializable, so it can travel through Java
 * serialization. Only the condition text, id and last-updated date are exposed.
 */
package app.condition;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MedicalCondition implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("condition")
    private String condition;
    @SerializedName("source")
    private String source;
    @SerializedName("concept_id")
    private String conceptId;
    @SerializedName("snomed")
    private String snomed;
    @SerializedName("icd10")
    private String icd10;
    @SerializedName("date_reported")
    private String dateReported;
    @SerializedName("last_updated_date")
    private String lastUpdatedDate;
    /**
     * Boxed Boolean, so an absent "active" key leaves null rather than false.
     */
    @SerializedName("active")
    private Boolean active;

    /**
     * @return condition
     */
    public String getCondition() {
        return condition;
    }

    /**
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return lastUpdatedDate
     */
    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

}
