/*
 * Holds one ICE candidate line. parse reads six positional fields, then name/value pairs, taking
 * typ, raddr and rport into fields and keeping other pairs as ordered extensions. valueString
 * rebuilds the line in a fixed order: positional fields, typ, then raddr and rport when set, then
 * extensions.
 */
package app.media.sdp.ice;

import app.media.IntText;
import app.media.LongText;
import app.media.Messages;
import app.media.Parsers;
import app.sdp.Attribute;
import app.sdp.AttributeType;

import java.util.ArrayList;

/**
 * The SDP "candidate" attribute (RFC 8445/8839): "&lt;foundation&gt; &lt;component id&gt;
 * &lt;transport&gt; &lt;priority&gt; &lt;address&gt; &lt;port&gt; typ &lt;type&gt; [raddr
 * &lt;address&gt;] [rport &lt;port&gt;] [&lt;name&gt; &lt;value&gt;]...".
 */
public class CandidateAttribute extends Attribute {
	private String foundation;
	private int componentId;
	private String protocol;
	private long priority;
	private String connectionAddress;
	private int port;
	private String candidateType;
	private String relatedAddress;
	/**
	 * -1 marks "no rport" and keeps the field out of the written line; 0 and above are written.
	 */
	private int relatedPort = -1;
	/**
	 * Extension names and values are parallel lists, so the same index pairs a name with its
	 * value.
	 */
	private ArrayList<String> extensionNames = new ArrayList<String>();
	private ArrayList<String> extensionValues = new ArrayList<String>();

	public CandidateAttribute(String foundation, int componentId, String protocol, long priority, String connectionAddress, int port, String candidateType) {
		super.setType(AttributeType.IceCandidateAttribute);
		this.foundation = foundation;
		this.componentId = componentId;
		this.protocol = protocol;
		this.priority = priority;
		this.connectionAddress = connectionAddress;
		this.port = port;
		this.candidateType = candidateType;
	}

	/**
	 * Parses the text after "candidate:".
	 */
	public static CandidateAttribute parse(String value) {
		String[] parts = Messages.split(value.trim(), new char[] { ' ' });
		// The first six tokens are positional, and fewer than six makes the indexing throw. The
		// candidate type starts null until a typ pair sets it.
		CandidateAttribute candidate = new CandidateAttribute(parts[0], Parsers.parseInt(parts[1]), parts[2],
				Parsers.parseLong(parts[3]), parts[4], Parsers.parseInt(parts[5]), null);
		// Tokens are taken two at a time from the seventh, and an odd token left at the end is
		// ignored. For example, "... 54400 typ host generation 0" gives type host and the
		// extension generation=0.
		for (int i = 6; i + 1 < parts.length; i += 2) {
			String name = parts[i];
			String item = parts[i + 1];
			// Keyword matching is case-sensitive; a differently cased "TYP" becomes an extension.
			if (name.equals("typ")) {
				candidate.candidateType = item;
			} else if (name.equals("raddr")) {
				candidate.relatedAddress = item;
			} else if (name.equals("rport")) {
				candidate.relatedPort = Parsers.parseInt(item);
			} else {
				// A repeated extension name is stored twice, but getExtension and setExtension
				// only see the first.
				candidate.extensionNames.add(name);
				candidate.extensionValues.add(item);
			}
		}
		return candidate;
	}

	public String getFoundation() {
		return foundation;
	}

	public int getComponentId() {
		return componentId;
	}

	/**
	 * The transport, e.g. "udp".
	 */
	public String getProtocol() {
		return protocol;
	}

	public long getPriority() {
		return priority;
	}

	public String getConnectionAddress() {
		return connectionAddress;
	}

	public int getPort() {
		return port;
	}

	/**
	 * "host", "srflx", "prflx" or "relay".
	 */
	public String getCandidateType() {
		return candidateType;
	}

	public String getRelatedAddress() {
		return relatedAddress;
	}

	public void setRelatedAddress(String value) {
		relatedAddress = value;
	}

	/**
	 * The related port, or -1 when there is none.
	 */
	public int getRelatedPort() {
		return relatedPort;
	}

	public void setRelatedPort(int value) {
		relatedPort = value;
	}

	public String getExtension(String name) {
		int index = extensionNames.indexOf(name);
		return index < 0 ? null : extensionValues.get(index);
	}

	public void setExtension(String name, String value) {
		int index = extensionNames.indexOf(name);
		if (index < 0) {
			extensionNames.add(name);
			extensionValues.add(value);
		} else {
			// An existing name keeps its position, so write order follows first insertion.
			extensionValues.set(index, value);
		}
	}

	@Override
	protected String valueString() {
		StringBuilder sb = new StringBuilder();
		sb.append(foundation).append(' ').append(IntText.toText(componentId)).append(' ').append(protocol)
				.append(' ').append(LongText.toText(priority)).append(' ').append(connectionAddress)
				.append(' ').append(IntText.toText(port)).append(" typ ").append(candidateType);
		if (relatedAddress != null) {
			sb.append(" raddr ").append(relatedAddress);
		}
		if (relatedPort >= 0) {
			sb.append(" rport ").append(IntText.toText(relatedPort));
		}
		// Extensions always follow raddr and rport, so a line that had them in another order is
		// regrouped when written back.
		for (int i = 0; i < extensionNames.size(); i++) {
			sb.append(' ').append(extensionNames.get(i)).append(' ').append(extensionValues.get(i));
		}
		return sb.toString();
	}
}
