package app.intake;

public class ServiceRecord{

    private int sequence;

    private String code;
    private Boolean enabled;

    public ServiceRecord(String code, Boolean enabled, int sequence){
        this.code = code;
        this.enabled = enabled;
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }

    public String getCode() {
        return code;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Leaves code and enabled null and sequence 0; callers unboxing enabled must handle null.
     */
    public ServiceRecord() {}
}
