/*
 * Pairs a name with a value of any type, and exposes both through getters.
 */
package app.model;

public class SystemSetting {
    private String name;
    private Object value;

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        return this.value;
    }
}
