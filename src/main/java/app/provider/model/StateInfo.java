/*
 * Binds a state's name, id, abbreviation and majority age; only the abbreviation and name have
 * getters, so the id and age are held but not exposed.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class StateInfo {

    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private Integer id;
    @SerializedName("abbrev")
    private String abbrev;
    @SerializedName("majority_age")
    private Integer majorityAge;

    public String getAbbrev() {
        return abbrev;
    }

    public String getName() {
        return name;
    }
}
