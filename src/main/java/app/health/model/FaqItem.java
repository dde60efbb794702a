/*
 * One FAQ entry built by the constructor or filled by Gson, which can also set id and slug; only
 * question and answer are readable.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class FaqItem {

    public FaqItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    @SerializedName("id")
    private Integer id;
    @SerializedName("slug")
    private String slug;
    @SerializedName("question")
    private String question;
    @SerializedName("answer")
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }
}
