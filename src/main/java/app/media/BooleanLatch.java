/*
 * Holds an enabled flag and an active flag that is forced false while locked; isReady reports true
 * only when active and unlocked.
 */
package app.media;

class BooleanLatch
{

    private boolean enabled;
    private boolean locked;
    private boolean active;

    public BooleanLatch(boolean enabled)
    {
        locked = false;
        active = false;

        setEnabled(enabled);
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public boolean isReady()
    {
        return active && !locked;
    }

    void setEnabled(boolean value)
    {
        enabled = value;
    }

    /**
     * While locked, any request, even true, clears active instead of setting it.
     */
    public void setActive(boolean value)
    {
        if (locked)
        {
            active = false;
        }
        else
        {
            active = value;
        }
    }

    void onStateChange(boolean currentState)
    {

    }

}
