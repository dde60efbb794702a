/*
 * Holds a single data buffer as configuration on top of the counter behaviour it inherits.
 */
package app.media;

class ConfigHolder
        extends WrappingCounter
{
    public ConfigHolder()
    {

    }

    private DataBuffer config;

    public DataBuffer getConfig()
    {
        return this.config;
    }

    public void setConfig(DataBuffer config)
    {
        this.config = config;
    }
}
