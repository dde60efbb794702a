package app.media;

/**
 * Holds a value, an error and a promise state. All three start null, and only subclasses can set
 * them.
 */
public abstract class Outcome<T>
{
	/**
     * Gets the possible {@link Exception} that this {@link Outcome} could carry.
     * 
     */
	private Exception error;
	
	/**
     * Gets the possible value that this {@link Outcome} could carry.
     * 
     */
	private T value;
	
	private PromiseState state;
	
	protected Outcome() { }
	
	/**
	 * Function: getError
	 * Arguments: none
	 * Description: This will return the internal error object.
	 */
	public Exception getError() {
		return this.error;
	}
	
	/**
	 * Function: getValue
	 * Arguments: none
	 * Description: This will return the internal value 
	 */
	public T getValue() {
		return this.value;
	}
	
	public PromiseState getState() {
		return state;
	}
	
	protected void setError(
		final Exception error) {
		this.error = error;
	}
	
	protected void setValue(
		final T value) {
		this.value = value;
	}
	
	protected void setState(
		final PromiseState state) {
		this.state = state;
	}
}
