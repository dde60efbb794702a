package app.sdp;

import app.media.Transform;
import app.media.sdp.FormatParameters;
import app.media.sdp.MaxPacketTimeAttribute;
import app.media.sdp.ice.CandidateAttribute;
import ice.attribute.FingerprintAttribute;
import ice.attribute.IceLiteAttribute;
import ice.attribute.IceMismatchAttribute;
import ice.attribute.OptionsAttribute;
import ice.attribute.PasswordAttribute;
import ice.attribute.RemoteCandidatesAttribute;
import ice.attribute.UfragAttribute;
import net.elnerel.rtcp.RtcpAttribute;
import net.elnerel.rtcp.RtcpFeedbackAttribute;
import net.elnerel.rtcp.RtcpMuxAttribute;
import net.elnerel.rtp.RtpMapAttribute;
import net.elnerel.rtp.RtpSsrcAttribute;

import java.util.HashMap;
import java.util.HashSet;

/**
 * An SDP attribute line "a=&lt;name&gt;[:&lt;value&gt;]". Subclasses set their type and give the
 * value text (null for flag attributes); the name comes from the registry below, which also says
 * whether an attribute may stand at session level, media level or both.
 */
public abstract class Attribute {
	private static final HashMap<String, Transform<String, Attribute>> parsers = new HashMap<String, Transform<String, Attribute>>();
	private static final HashMap<Class<?>, String> names = new HashMap<Class<?>, String>();
	private static final HashSet<Class<?>> sessionAttributes = new HashSet<Class<?>>();
	private static final HashSet<Class<?>> mediaAttributes = new HashSet<Class<?>>();

	static {
		register("cat", CategoryAttribute.class, true, false, CategoryAttribute::parse);
		register("charset", CharacterSetAttribute.class, true, false, CharacterSetAttribute::parse);
		register("type", ConferenceTypeAttribute.class, true, false, ConferenceTypeAttribute::parse);
		register("sdplang", SdpLanguageAttribute.class, true, true, SdpLanguageAttribute::parse);
		register("sendonly", SendOnlyAttribute.class, true, true, SendOnlyAttribute::parse);
		register("recvonly", ReceiveOnlyAttribute.class, true, true, ReceiveOnlyAttribute::parse);
		register("orient", OrientationAttribute.class, false, true, OrientationAttribute::parse);
		register("quality", QualityAttribute.class, true, true, QualityAttribute::parse);
		register("ptime", PacketTimeAttribute.class, false, true, PacketTimeAttribute::parse);
		register("maxptime", MaxPacketTimeAttribute.class, false, true, MaxPacketTimeAttribute::parse);
		register("crypto", CryptoAttribute.class, false, true, CryptoAttribute::parse);
		register("fingerprint", FingerprintAttribute.class, true, true, FingerprintAttribute::parse);
		register("ice-lite", IceLiteAttribute.class, true, false, IceLiteAttribute::parse);
		register("ice-mismatch", IceMismatchAttribute.class, false, true, IceMismatchAttribute::parse);
		register("ice-options", OptionsAttribute.class, true, true, OptionsAttribute::parse);
		register("ice-pwd", PasswordAttribute.class, true, true, PasswordAttribute::parse);
		register("ice-ufrag", UfragAttribute.class, true, true, UfragAttribute::parse);
		register("remote-candidates", RemoteCandidatesAttribute.class, false, true, RemoteCandidatesAttribute::parse);
		register("candidate", CandidateAttribute.class, false, true, CandidateAttribute::parse);
		register("rtpmap", RtpMapAttribute.class, false, true, RtpMapAttribute::parse);
		register("fmtp", FormatParameters.class, false, true, FormatParameters::parse);
		register("rtcp", RtcpAttribute.class, false, true, RtcpAttribute::parse);
		register("rtcp-fb", RtcpFeedbackAttribute.class, false, true, RtcpFeedbackAttribute::parse);
		register("rtcp-mux", RtcpMuxAttribute.class, false, true, RtcpMuxAttribute::parse);
		register("ssrc", RtpSsrcAttribute.class, false, true, RtpSsrcAttribute::parse);
		sessionAttributes.add(Unknown.class);
		mediaAttributes.add(Unknown.class);
	}

	private static void register(String name, Class<?> type, boolean session, boolean media, Transform<String, Attribute> parser) {
		parsers.put(name, parser);
		names.put(type, name);
		if (session) {
			sessionAttributes.add(type);
		}
		if (media) {
			mediaAttributes.add(type);
		}
	}

	private AttributeType type;

	protected Attribute() {
	}

	/**
	 * Parses an attribute line ("a=name:value", or just "name:value"). Attributes the stack does
	 * not model are kept as {@link Unknown}.
	 */
	public static Attribute parse(String line) {
		String text = line.trim();
		if (text.startsWith("a=")) {
			text = text.substring(2);
		}
		String name = text;
		String value = null;
		int index = text.indexOf(':');
		if (index >= 0) {
			name = text.substring(0, index);
			value = text.substring(index + 1);
		}
		Transform<String, Attribute> parser = parsers.get(name);
		if (parser == null) {
			return new Unknown(name, value);
		}
		return parser.invoke(value);
	}

	/**
	 * Whether attributes of this class may appear at session level.
	 */
	public static boolean isSessionAttribute(Class<?> type) {
		return sessionAttributes.contains(type);
	}

	/**
	 * Whether attributes of this class may appear in a media description.
	 */
	public static boolean isMediaAttribute(Class<?> type) {
		return mediaAttributes.contains(type);
	}

	public AttributeType getType() {
		return type;
	}

	protected void setType(AttributeType value) {
		type = value;
	}

	/**
	 * The attribute name, e.g. "rtpmap".
	 */
	public String getName() {
		return names.get(getClass());
	}

	/**
	 * The value text after the colon; null for flag attributes.
	 */
	protected abstract String valueString();

	@Override
	public String toString() {
		String value = valueString();
		if (value == null) {
			return "a=" + getName();
		}
		return "a=" + getName() + ":" + value;
	}

	/**
	 * An attribute the stack does not model, kept by name and value so it survives a parse and
	 * serialise round trip.
	 */
	public static class Unknown extends Attribute {
		private String name;
		private String value;

		public Unknown(String name, String value) {
			super.setType(AttributeType.UnknownAttribute);
			this.name = name;
			this.value = value;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		protected String valueString() {
			return value;
		}
	}
}
