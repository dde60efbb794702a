/*
 * Models an SDP m= line: media type, port, port count, transport protocol and format list. parse
 * splits the text after "m=" on spaces, reads an optional /count after the port and takes every
 * token from the fourth on as a format; toString writes them back the same way.
 */
package app.sdp;

import app.media.IntText;
import app.media.Messages;
import app.media.Parsers;

/**
 * The "m=" line of a media description: "&lt;media&gt; &lt;port&gt;[/&lt;number of ports&gt;]
 * &lt;proto&gt; &lt;fmt&gt; ...".
 */
public class Media {
	private String type;
	private int port;
	private int numberOfPorts;
	private String transportProtocol;
	private String[] formats;

	public Media(String type, int port, String transportProtocol, String[] formats) {
		if (type == null) {
			throw new RuntimeException(new Exception("type cannot be null."));
		}
		if (transportProtocol == null) {
			throw new RuntimeException(new Exception("transportProtocol cannot be null."));
		}
		this.type = type;
		this.port = port;
		// A new description starts with one port; parse sets the parsed count after construction.
		this.numberOfPorts = 1;
		this.transportProtocol = transportProtocol;
		// A null format list becomes empty, so toString can loop without a null check.
		this.formats = formats == null ? new String[0] : formats;
	}

	/**
	 * Parses the text after "m=".
	 */
	public static Media parse(String value) {
		String[] parts = Messages.split(value.trim(), new char[] { ' ' });
		String portText = parts[1];
		int numberOfPorts = 1;
		// For "audio 49170/2 RTP/AVP 0" the slash is at index 5, so numberOfPorts becomes 2 and
		// portText becomes "49170".
		int slash = portText.indexOf('/');
		if (slash >= 0) {
			numberOfPorts = Parsers.parseInt(portText.substring(slash + 1));
			portText = portText.substring(0, slash);
		}
		// At least three tokens are needed; with exactly three, the format array is empty.
		String[] formats = new String[parts.length - 3];
		System.arraycopy(parts, 3, formats, 0, formats.length);
		Media media = new Media(parts[0], Parsers.parseInt(portText), parts[2], formats);
		media.setNumberOfPorts(numberOfPorts);
		return media;
	}

	/**
	 * The media type, e.g. "audio", "video" or "application".
	 */
	public String getType() {
		return type;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int value) {
		port = value;
	}

	public int getNumberOfPorts() {
		return numberOfPorts;
	}

	public void setNumberOfPorts(int value) {
		numberOfPorts = value;
	}

	public String getTransportProtocol() {
		return transportProtocol;
	}

	public String[] getFormats() {
		return formats;
	}

	public void setFormats(String[] value) {
		formats = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getType()).append(' ').append(IntText.toText(getPort()));
		// A count of 1 or less is left out, so "49170" round-trips without a "/1".
		if (getNumberOfPorts() > 1) {
			sb.append('/').append(IntText.toText(getNumberOfPorts()));
		}
		sb.append(' ').append(getTransportProtocol());
		for (String format : getFormats()) {
			sb.append(' ').append(format);
		}
		return sb.toString();
	}
}
