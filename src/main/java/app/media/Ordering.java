package app.media;

/**
 * Result of comparing two values: the first is before (Negative), after (Positive) or level with
 * (Equal) the second.
 */
public enum Ordering {
	Negative,
	Equal,
	Positive
}
