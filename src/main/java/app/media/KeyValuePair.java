/*
 * An immutable pair of key and value strings, set only by the constructor; toString returns only
 * the value.
 */
package app.media;

public class KeyValuePair
{
	public KeyValuePair(String key, String value)
	{
		this.setKey(key);
		this.setValue(value);
	}

	private String key;

	private void setKey(String value)
	{
		this.key = value;
	}

	public String getKey()
	{
		return this.key;
	}

	private String value;

	private void setValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return this.value;
	}

	@Override
	public String toString()
	{
		return this.getValue();
	}
}
