/*
 * Gson wrapper whose documents key holds an array of Document objects; the list is null when the
 * key is absent.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** list of documents */
public class DocumentList {

    @SerializedName("documents")
    List<Document> documents;


    public DocumentList() {

    }
    public List<Document> getDocuments() {
        return documents;
    }

}
