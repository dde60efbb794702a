/*
 * Lists the SCTP association states, each paired with a fixed number from 1 to 9 that getValue
 * returns.
 */
package app.media;

/**
 * The state of an SCTP association.
 */
public enum AssociationState {
	ClosedNeverOpened(1),
	CookieWait(2),
	CookieEchoed(3),
	Established(4),
	ShutdownPending(5),
	ShutdownSent(6),
	ShutdownReceived(7),
	ShutdownAckSent(8),
	Closed(9);

	private final int value;

	AssociationState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
