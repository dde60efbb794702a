/*
 * Unwraps the "consultation_summary" object of a reply into SummaryData, which carries the data
 * and error strings.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

public class ConsultationWrapper {

    @SerializedName("consultation_summary")
    private SummaryData consultationSummary;

    public SummaryData getConsultationSummary() {
        return consultationSummary;
    }
}
