package app.media;

class TextBox {
    
    public TextBox(String text) {
        setText(text);
    }
    
    /**
     * The text value.
     */
    private String text;
    
    /**
     * The text value.
     */
    public String getText() {
        return text;
    }
    
    /**
     * The text value.
     */
    public void setText(String value) {
        text = value;
    }
    
    /**
     * Reads the text at call time. A later setText does not change a payload that was already
     * built.
     */
    public TaggedElement toPayload() {
        return new StringParameter(getText());
    }
    
}
