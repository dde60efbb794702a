/*
 * Gson binding for an action attached to a message: a patient id, a document id and an action
 * string, with no accessors.
 */
package app.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageAction implements Serializable {

    @SerializedName("patient_id")
    private Integer patientId;

    @SerializedName("document_id")
    private Integer documentId;

    @SerializedName("action")
    private String action;

}
