/*
 * Holds a hash algorithm's name and value, set once in the constructor through private setters. It
 * also offers static lowercase names for three common algorithms.
 */
package app.media;

/** Represents a named hash algorithm. */
public class HashAlgorithm
{
	public HashAlgorithm(String name, String value)
	{
		this.setName(name);
		this.setValue(value);
	}

	private String name;

	private void setName(String value)
	{
		this.name = value;
	}

	public String getName()
	{
		return this.name;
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

	public static String getMd5()
	{
		return "md5";
	}

	public static String getSha1()
	{
		return "sha-1";
	}

	public static String getSha256()
	{
		return "sha-256";
	}
}
