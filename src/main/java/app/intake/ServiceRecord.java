package app.intake;

public class ServiceRecord{

    private int iconRes;

    private String name;
    private Boolean selected;

    public ServiceRecord(String name, Boolean selected, int iconRes){
        this.name = name;
        this.selected = selected;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * Leaves name and selected null and iconRes 0; callers unboxing selected must handle null.
     */
    public ServiceRecord() {}
}
