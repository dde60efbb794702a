package app.media;

/**
 * The signalling state of a connection (offer/answer exchange).
 */
public enum DtlsTransport {
	New(1),
	HaveLocalOffer(2),
	HaveRemoteOffer(3),
	Stable(4);

	private final int value;

	DtlsTransport(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
