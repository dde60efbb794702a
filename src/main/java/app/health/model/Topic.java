package app.health.model;

import java.util.List;

/**
 * A plain holder with no serialization annotations.
 */
public class Topic {
    private String title;
    private int duration;
    private String category;
    private List<String> tags;
    private String summary;

    /**
     * The tags list is stored by reference, so later changes made by the caller show through
     * getTags.
     */
    public Topic(String title, int duration, String category, List<String> tags, String summary) {
        this.title = title;
        this.duration = duration;
        this.category = category;
        this.tags = tags;
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public int getDuration() {
        return duration;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }
}
