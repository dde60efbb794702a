package app.media;

/**
 * The part of a connection that caused it to fail.
 */
public enum FailureSource {
	Unset(1),
	Gatherer(2),
	IceTransport(3),
	DtlsTransport(4),
	SrtpTransport(5),
	MediaTransport(6),
	SctpTransport(7),
	ReliableDataTransport(8);

	private final int value;

	FailureSource(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
