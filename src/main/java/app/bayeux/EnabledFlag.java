/*
 * Holds one enabled flag, which starts false and is only read here.
 */
package app.bayeux;

public class EnabledFlag {
    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }
}
