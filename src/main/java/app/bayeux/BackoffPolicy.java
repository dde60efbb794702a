package app.bayeux;

/**
 * Gives the delay in milliseconds before the next connect retry, from the retry count and the
 * previous delay.
 */
public abstract class BackoffPolicy {

	public abstract Integer getValue(TimeRange value);
}
