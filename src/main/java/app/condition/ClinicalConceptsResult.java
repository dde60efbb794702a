/*
 * Gson binding for a response whose "clinical_concepts" array becomes a list of Diagnosis objects.
 */
package app.condition;

import app.provider.model.Diagnosis;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClinicalConceptsResult {

    @SerializedName("clinical_concepts")
    private List<Diagnosis> clinicalConcepts = null;

    public List<Diagnosis> getClinicalConcepts() {
        return clinicalConcepts;
    }
}
