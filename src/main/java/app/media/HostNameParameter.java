/*
 * Represents a host name as a tagged element whose content is the name's text bytes, converted in
 * each direction through TextCodec.
 */
package app.media;

class HostNameParameter extends TaggedElement {
	private String hostName;
	
	public HostNameParameter(String hostName) {
		setHostName(hostName);
	}
	
	/**
	 * Reads the whole array as the name, from offset 0 to its length.
	 */
	public static HostNameParameter fromBytes(byte[] data) {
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
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		// Fixed values: tag number 22, class 0, not constructed.
		tagNumber.setValue(22);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
