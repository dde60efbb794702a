package d.d.a.g.f0.document;

import com.google.gson.annotations.SerializedName;

import app.health.model.Document;

/**
 * Body returned after a visit photo is uploaded; doc is the stored document, sent under the same
 * "doc" key as the upload.
 */
public class DocumentResponse {

    @SerializedName("doc")
    private Document doc;

    public Document getDoc() {
        return doc;
    }
}
