package app.media;

public class MediaFormat extends PayloadFormat<MediaFormat> {
	private int channels;
	
	private boolean littleEndian;
	
	public MediaFormat(String name, int clockRate, int channels) {
		super(name, clockRate);
		setChannels(channels);
	}
	
	@Override
	public boolean matchesFormat(MediaFormat format, boolean ignorePacketized) {
		// Compatible only when the base check passes and channel counts match; byte order is not
		// compared.
		if (super.matchesFormat(format, ignorePacketized)) {
			return getChannels() == format.getChannels();
		} else {
			return false;
		}
	}
	
	/** Number of audio channels */
	public void setChannels(int value) {
		channels = value;
	}
	
	public void setLittleEndian(boolean value) {
		littleEndian = value;
	}
	
	@Override
	public String getEncodingName() {
		// Mono gives null; any other count, including 0 or -1, gives the number as text, e.g. 2
		// gives "2".
		int num = getChannels();
		if (num == 1) {
			return null;
		}
		return IntText.toText(num);
	}
	
	@Override
	public MediaFormat clone() {
		// Channels and byte order are copied explicitly after the base clone.
		MediaFormat clone = super.clone();
		clone.setChannels(getChannels());
		clone.setLittleEndian(this.isLittleEndian());
		return clone;
	}
	
	@Override
	protected MediaFormat newInstance() {
		// The no-argument constructor leaves channels at 0 and big-endian.
		return new MediaFormat();
	}
	
	/** Number of audio channels */
	public int getChannels() {
		return channels;
	}
	
	/** Create Config instance */
	public ClockChannelConfig toPayloadType() {
		return new ClockChannelConfig(super.getClockRate(), getChannels());
	}
	
	/** Whether there's actual PCM data (as opposed to compressed) */
	public boolean isPcm() {
		// Compares against "PCM" only, so PCMA and PCMU names do not count.
		return Equality.isEqual(super.getName(), MediaFormat.getPcmName());
	}
	
	/** Whether the format is Opus */
	public boolean isOpus() {
		return Equality.isEqual(super.getName(), MediaFormat.getOpusName());
	}
	
	public boolean isLittleEndian() {
		return littleEndian;
	}
	
	protected MediaFormat() {
		super();
	}
	
	public static String getOpusName() {
		return "opus";
	}
	
	public static String getPcmName() {
		return "PCM";
	}
	
	public static String getPcmaName() {
		return "PCMA";
	}
	
	public static String getPcmuName() {
		return "PCMU";
	}
}
