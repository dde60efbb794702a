/*
 * Mutable holder for a single piece of text, read and replaced through its accessors.
 */
package app.health.model;

public class Comment {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
