package app.media;

/**
 * Declares no members; implementing it is the whole signal.
 */
public interface ProtectionMarker {
	// marker interface
}
