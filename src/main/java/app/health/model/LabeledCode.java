package app.health.model;

/** label for code */
public class LabeledCode {

    /**
     * Which fields hold data depends on the constructor used.
     */
    String label;
    String code;
    int count;
    int index;

    /**
     * Sets the code. The count stays 0.
     */
    public LabeledCode(String label, String code, int index) {
        this.label = label;
        this.code = code;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Sets the count. The code stays null.
     */
    public LabeledCode(String label, int count, int index) {
        this.label = label;
        this.count = count;
        this.index = index;
    }

    public LabeledCode() {

    }
}
