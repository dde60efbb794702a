package app.media;

class HostNameParameter extends TaggedElement {
	private String hostName;
	
	public HostNameParameter(String hostName) {
		setHostName(hostName);
	}
	
	public static HostNameParameter fromBytes(byte[] data) {
		// The whole array becomes the host name; no prefix or terminator is stripped.
		return new HostNameParameter(TextCodec.encodeRange(data, 0, ArrayLengths.byteLength(data)));
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public void setHostName(String value) {
		hostName = value;
	}
	
	@Override
	public byte[] getContent() {
		return TextCodec.decode(getHostName());
	}
	
	@Override
	public void collectSizes(IntHolder type, IntHolder bits, BoolHolder nonZero, BoolHolder ignored) {
		// Fixed field values: type 22, with bits and both flags cleared.
		type.setValue(22);
		bits.setValue(0);
		nonZero.setValue(false);
		ignored.setValue(false);
	}
}
