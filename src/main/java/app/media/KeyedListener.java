package app.media;

/**
 * KeyedListener interface
 * @param <T> The listener type
 */
public interface KeyedListener< T > extends Callback< T >
{
	/**
	 * Gets the key.
	 * @return the value of the property
	 */
	String getKey();
}
