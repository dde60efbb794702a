package app.media;

/**
 * A stream's RTP parameters: the CNAME its transports put into RTCP source descriptions, which is
 * the name of the connection the stream belongs to.
 */
public class RtpParameters {
	private String cname;

	public RtpParameters(String cname) {
		this.cname = cname;
	}

	public String getCname() {
		return cname;
	}
}
