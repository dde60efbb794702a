package app.media;

/**
 *  Base class describing a payload format.
 */
public abstract class PayloadFormat<TFormat extends PayloadFormat<TFormat>> {

	protected PayloadFormat() {
		// -1 marks the header offset and trailer length as not set by the format.
		setHeaderOffset(-1);
		setTrailerLength(-1);
	}

	@Override
	public TFormat clone() {
		TFormat result = newInstance();
		result.setName(this.getName());
		result.setClockRate(this.getClockRate());
		result.setPayloadType(this.getPayloadType());
		result.setPacketized(this.isPacketized());
		result.setActive(this.isActive());
		result.setHeaderOffset(this.getHeaderOffset());
		result.setTrailerLength(this.getTrailerLength());
		return result;
	}

	/**
	 * Clock rate of the format.
	 */
	public int getClockRate() {
		return this.clockRate;
	}

	/**
	 * Static RTP payload type of the format, or -1 when it has none.
	 */
	public int getPayloadType() {
		return this.payloadType;
	}

	public void setPayloadType(final int payloadType) {
		this.payloadType = payloadType;
	}

	/**
	 * String briefly describing the payload format: name/clock rate, followed by
	 * /encoding name when one is set.
	 */
	public String getDescription() {
		// This also makes toString throw when name is null.
		if (this.getName() == null) throw new RuntimeException(new Exception("Name cannot be null."));
		String encodingName = this.getEncodingName();
		// Name "red" with clock rate 100 and no encoding name gives "red/100". Adding encoding name "x"
		// gives "red/100/x".
		return (Messages.isNullOrEmpty(encodingName))
			? Messages.format2("{0}/{1}", this.getName(), IntText.toText(this.getClockRate()))
			: Messages.format3(
				"{0}/{1}/{2}",
				this.getName(),
				IntText.toText(this.getClockRate()),
				encodingName);
	}

	/** Whether the payload format is active. */
	public boolean isActive() {
		return this.active;
	}

	/**
	* Whether the payload format is packetized.
	*/
	public boolean isPacketized() {
		return this.packetized;
	}

	/**
	 * Payload format name to identify the format.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Number of bytes the format requires between the header and its payload.
	 * -1 indicates format does not set this value.
	 */
	int getHeaderOffset() {
		return this.headerOffset;
	}

	/**
	 * Number of bytes the format requires after its payload.
	 * -1 indicates format does not set this value.
	 */
	public int getTrailerLength() {
		return this.trailerLength;
	}

	/**
	 * Whether this format matches a given format. False for null.
	 * Also see matchesFormat(TFormat, boolean) if Packetized flag should be ignored.
	 */
	public boolean matches(final TFormat other) {
		return matchesFormat(other, false);
	}

	/** Whether this format matches the given one. */
	public boolean matchesFormat(final TFormat other, final boolean ignorePacketized) {
		// Both names pass through Messages.normalize before comparison, and the clock rates must be
		// equal.
		if (other == null ||
			!Equality.areEqual(Messages.normalize(other.getName()), Messages.normalize(this.getName())) ||
			other.getClockRate() != this.getClockRate())
			return false;

		// A true ignorePacketized skips the packetized comparison entirely.
		if (ignorePacketized) return true;

		return Equality.areEqual(other.isPacketized(), this.isPacketized());
	}

	public void setClockRate(final int clockRate) {
		this.clockRate = clockRate;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setPacketized(final boolean packetized) {
		this.packetized = packetized;
	}

	public void setName(final String name) {
		this.name = name;
	}

	void setHeaderOffset(final int headeroffset) {
		this.headerOffset = headeroffset;
	}

	protected void setTrailerLength(final int trailerLength) {
		this.trailerLength = trailerLength;
	}

	@Override
	public String toString() {
		return Messages.concat(this.getDescription(), (this.isPacketized() ? " (packetized)" : " (not packetized)"));
	}

	protected abstract TFormat newInstance();
	public abstract String getEncodingName();

	/**
	 * Constructor.
	 */
	public PayloadFormat(final String name, final int clockRate) {
		this.setName(name);
		this.setClockRate(clockRate);
		setHeaderOffset(-1);
		setTrailerLength(-1);
	}

	/**
	 * Name of the special RED payload format.
	 */
	public static String getRedName() {
		return "red";
	}

	/**
	* Name of the special ULPFEC payload format.
	*/
	public static String getUlpfecName() {
		return "ulpfec";
	}

	private int clockRate;
	private int payloadType = -1;
	private boolean active;
	private boolean packetized;
	private String name;
	private int headerOffset;
	private int trailerLength;
}
