/*
 * Holds one SDP media description and converts it to and from text. parse tokenizes the lines,
 * builds the m= line first, then sends each following line, by its first character, to a setter or
 * adder and skips kinds it does not handle. addAttribute rejects kinds not allowed at media level
 * and folds fmtp and rtcp-fb attributes into an rtpmap with the same payload type that is already
 * present, so they are folded only when they come after that rtpmap. toString writes the fixed
 * lines in order and writes folded attributes again right after their rtpmap.
 */
package app.sdp;

import app.media.MediaDirection;
import app.media.sdp.FormatParameters;
import app.media.sdp.MaxPacketTimeAttribute;
import app.media.sdp.ice.CandidateAttribute;
import ice.attribute.FingerprintAttribute;
import ice.attribute.IceLiteAttribute;
import ice.attribute.OptionsAttribute;
import ice.attribute.PasswordAttribute;
import ice.attribute.UfragAttribute;
import net.elnerel.rtcp.RtcpFeedbackAttribute;
import net.elnerel.rtcp.RtcpMuxAttribute;
import net.elnerel.rtp.RtpMapAttribute;

import java.util.ArrayList;

/**
 * An SDP media description: the "m=" line and the i=, c=, b=, k= and a= lines that follow it.
 * Format parameters ("fmtp") and RTCP feedback ("rtcp-fb") for a payload type are kept on the
 * matching rtpmap attribute and written right after it.
 */
public class FormatConfigurator {
	/**
	 * Required: the constructor rejects null, while every other field may stay empty or null.
	 */
	private Media media;
	private String information;
	private Connection connection;
	/**
	 * Kept in insertion order and written back in that order.
	 */
	private ArrayList<Bandwidth> bandwidths = new ArrayList<Bandwidth>();
	private EncryptionKey encryptionKey;
	/**
	 * Media-level attributes in arrival order, except fmtp and rtcp-fb attributes absorbed into a
	 * matching rtpmap.
	 */
	private AttributeList attributes = new AttributeList();

	public FormatConfigurator(Media media) {
		if (media == null) {
			throw new RuntimeException(new Exception("media cannot be null."));
		}
		this.media = media;
	}

	/**
	 * Parses a media description: the "m=" line and the lines that follow it, separated by LF.
	 */
	public static FormatConfigurator parse(String text) {
		// The tokenizer drops blank lines, so charAt(0) below never sees an empty line. The first
		// line must be the m= line, and substring(2) strips its "m=".
		String[] lines = SdpTokenizer.tokenize(text);
		FormatConfigurator description = new FormatConfigurator(Media.parse(lines[0].substring(2)));
		for (int i = 1; i < lines.length; i++) {
			char kind = lines[i].charAt(0);
			if (kind == 'i') {
				// Only the i= line is passed without its prefix; c=, b=, k= and a= lines are
				// passed whole to their parsers.
				description.setInformation(lines[i].substring(2));
			} else if (kind == 'c') {
				description.setConnection(Connection.parse(lines[i]));
			} else if (kind == 'b') {
				description.addBandwidth(Bandwidth.parse(lines[i]));
			} else if (kind == 'k') {
				// A k= method that EncryptionKey.parse does not model yields null, which clears
				// any key set by an earlier k= line.
				description.setEncryptionKey(EncryptionKey.parse(lines[i]));
			} else if (kind == 'a') {
				// Going through addAttribute means an fmtp or rtcp-fb line after its rtpmap is
				// folded into it, while one before it stays a separate attribute.
				description.addAttribute(Attribute.parse(lines[i]));
			}
		}
		return description;
	}

	public Media getMedia() {
		return media;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String value) {
		information = value;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection value) {
		connection = value;
	}

	/**
	 * Builds a new array on each call, so changing it leaves the description unchanged.
	 */
	public Bandwidth[] getBandwidths() {
		return bandwidths.toArray(new Bandwidth[0]);
	}

	public void addBandwidth(Bandwidth bandwidth) {
		bandwidths.add(bandwidth);
	}

	public EncryptionKey getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(EncryptionKey value) {
		encryptionKey = value;
	}

	/**
	 * Only the top-level list; folded fmtp and rtcp-fb attributes are reached through their rtpmap
	 * instead.
	 */
	public Attribute[] getAttributes() {
		return attributes.toArray();
	}

	/**
	 * Adds a media-level attribute. Format parameters and RTCP feedback for a payload type that
	 * already has an rtpmap attribute are attached to it.
	 */
	public void addAttribute(Attribute attribute) {
		// A kind registered only for session level gets its own message, and a kind registered for
		// neither is reported as unregistered; both throw before anything is stored.
		if (!Attribute.isMediaAttribute(attribute.getClass())) {
			if (Attribute.isSessionAttribute(attribute.getClass())) {
				throw new RuntimeException(new Exception("Attribute is session-only."));
			}
			throw new RuntimeException(new Exception("Attribute is not registered."));
		}
		if (attribute instanceof FormatParameters) {
			// If several rtpmaps share the payload type, only the first in list order receives the
			// format. With none, the fmtp is kept as an ordinary attribute.
			RtpMapAttribute rtpMap = findRtpMap(((FormatParameters) attribute).getPayloadType());
			if (rtpMap != null) {
				rtpMap.setFormat((FormatParameters) attribute);
				return;
			}
		} else if (attribute instanceof RtcpFeedbackAttribute) {
			RtpMapAttribute rtpMap = findRtpMap(((RtcpFeedbackAttribute) attribute).getPayloadType());
			if (rtpMap != null) {
				rtpMap.addFeedbackAttribute((RtcpFeedbackAttribute) attribute);
				return;
			}
		}
		attributes.add(attribute);
	}

	/**
	 * Searches only the top-level list, so an fmtp or rtcp-fb folded into an rtpmap is not found
	 * here.
	 */
	public boolean removeAttribute(Attribute attribute) {
		return attributes.remove(attribute);
	}

	private RtpMapAttribute findRtpMap(int payloadType) {
		for (RtpMapAttribute rtpMap : getRtpMapAttributes()) {
			if (rtpMap.getPayloadType() == payloadType) {
				return rtpMap;
			}
		}
		return null;
	}

	/**
	 * Filters the attribute list on every call and keeps list order.
	 */
	public RtpMapAttribute[] getRtpMapAttributes() {
		ArrayList<RtpMapAttribute> list = new ArrayList<RtpMapAttribute>();
		for (Attribute attribute : attributes.toArray()) {
			if (attribute instanceof RtpMapAttribute) {
				list.add((RtpMapAttribute) attribute);
			}
		}
		return list.toArray(new RtpMapAttribute[0]);
	}

	/**
	 * Encoding parameters of one channel are written as nothing or "1".
	 */
	private static String normalizeParameters(String parameters) {
		// Null, empty and "1" all become null, so one-channel maps match whether or not they wrote
		// the parameter.
		if (parameters == null || parameters.length() == 0 || parameters.equals("1")) {
			return null;
		}
		return parameters;
	}

	/**
	 * The rtpmap attributes with the given encoding name (case-insensitive), clock rate and
	 * encoding parameters (null for one channel).
	 */
	public RtpMapAttribute[] getRtpMaps(String encodingName, int clockRate, String encodingParameters) {
		ArrayList<RtpMapAttribute> list = new ArrayList<RtpMapAttribute>();
		String parameters = normalizeParameters(encodingParameters);
		for (RtpMapAttribute rtpMap : getRtpMapAttributes()) {
			// The name compare ignores case, so "opus" matches "OPUS"; the clock rate must match
			// exactly.
			if (rtpMap.getEncodingName().equalsIgnoreCase(encodingName) && rtpMap.getClockRate() == clockRate) {
				String mapParameters = normalizeParameters(rtpMap.getEncodingParameters());
				// After normalizing, two nulls mean one channel on both sides; otherwise the
				// strings must be equal, so "2" matches only "2".
				if (parameters == null ? mapParameters == null : parameters.equals(mapParameters)) {
					list.add(rtpMap);
				}
			}
		}
		return list.toArray(new RtpMapAttribute[0]);
	}

	/**
	 * The first matching rtpmap attribute, or null.
	 */
	public RtpMapAttribute getRtpMap(String encodingName, int clockRate, String encodingParameters) {
		RtpMapAttribute[] rtpMaps = getRtpMaps(encodingName, clockRate, encodingParameters);
		return rtpMaps.length == 0 ? null : rtpMaps[0];
	}

	/**
	 * The rtpmap attributes with the given encoding name, clock rate and channel count.
	 */
	public RtpMapAttribute[] findRtpMaps(String encodingName, int clockRate, int channels) {
		// Counts of 1 or less become null, the one-channel form: channels 2 searches for "2", and
		// channels 1 matches a map with no parameter or with "1".
		return getRtpMaps(encodingName, clockRate, channels > 1 ? Integer.toString(channels) : null);
	}

	private <T extends Attribute> T first(Class<T> type) {
		return first(attributes, type);
	}

	/**
	 * isInstance accepts subclasses too, so the first attribute of the type or any subtype wins.
	 */
	private static <T extends Attribute> T first(AttributeList list, Class<T> type) {
		for (Attribute attribute : list.toArray()) {
			if (type.isInstance(attribute)) {
				return type.cast(attribute);
			}
		}
		return null;
	}

	public PacketTimeAttribute getPacketTime() {
		return first(PacketTimeAttribute.class);
	}

	public MaxPacketTimeAttribute getMaxPacketTime() {
		return first(MaxPacketTimeAttribute.class);
	}

	/**
	 * Presence alone decides; the attribute's content is not read.
	 */
	public boolean isRtcpMultiplexed() {
		return first(RtcpMuxAttribute.class) != null;
	}

	public CandidateAttribute[] getCandidateAttributes() {
		ArrayList<CandidateAttribute> list = new ArrayList<CandidateAttribute>();
		for (Attribute attribute : attributes.toArray()) {
			if (attribute instanceof CandidateAttribute) {
				list.add((CandidateAttribute) attribute);
			}
		}
		return list.toArray(new CandidateAttribute[0]);
	}

	public CryptoAttribute[] getCryptoAttributes() {
		return getCryptoAttributes(attributes);
	}

	public MediaDirection getMediaDirection() {
		return getDirection(attributes);
	}

	public FingerprintAttribute getFingerprintAttribute() {
		return getFingerprintAttribute(attributes);
	}

	public PasswordAttribute getPasswordAttribute() {
		return getPasswordAttribute(attributes);
	}

	public UfragAttribute getUfragAttribute() {
		return getUfragAttribute(attributes);
	}

	public Attribute[] getOtherAttributes() {
		return getOtherAttributes(attributes);
	}

	public static CryptoAttribute[] getCryptoAttributes(AttributeList list) {
		ArrayList<CryptoAttribute> result = new ArrayList<CryptoAttribute>();
		for (Attribute attribute : list.toArray()) {
			if (attribute instanceof CryptoAttribute) {
				result.add((CryptoAttribute) attribute);
			}
		}
		// An empty array, never null, when there are no crypto attributes.
		return result.toArray(new CryptoAttribute[0]);
	}

	/**
	 * The direction given by a sendonly, recvonly, inactive or sendrecv attribute; sendrecv when
	 * there is none (RFC 4566).
	 */
	public static MediaDirection getDirection(AttributeList list) {
		// The first direction-bearing attribute in list order decides, and later ones are ignored.
		for (Attribute attribute : list.toArray()) {
			if (attribute instanceof DirectionAttribute) {
				return ((DirectionAttribute) attribute).getDirection();
			}
			// Only unknown attributes are checked by name; one with any other name is passed over
			// and the scan continues.
			if (attribute instanceof Attribute.Unknown) {
				if ("inactive".equals(attribute.getName())) {
					return MediaDirection.Inactive;
				}
				if ("sendrecv".equals(attribute.getName())) {
					return MediaDirection.SendReceive;
				}
			}
		}
		return MediaDirection.SendReceive;
	}

	public static FingerprintAttribute getFingerprintAttribute(AttributeList list) {
		return first(list, FingerprintAttribute.class);
	}

	public static PasswordAttribute getPasswordAttribute(AttributeList list) {
		return first(list, PasswordAttribute.class);
	}

	public static UfragAttribute getUfragAttribute(AttributeList list) {
		return first(list, UfragAttribute.class);
	}

	/**
	 * The ice-options attribute, or null.
	 */
	public static OptionsAttribute getIceOptions(AttributeList list) {
		return first(list, OptionsAttribute.class);
	}

	public static boolean isIceLite(AttributeList list) {
		// True as soon as any ice-lite attribute is present.
		return first(list, IceLiteAttribute.class) != null;
	}

	/**
	 * The attributes that have no getter of their own: all but crypto, direction, fingerprint,
	 * ICE credentials and ice-lite.
	 */
	public static Attribute[] getOtherAttributes(AttributeList list) {
		ArrayList<Attribute> result = new ArrayList<Attribute>();
		for (Attribute attribute : list.toArray()) {
			// Candidate, rtpmap, ptime and ice-options attributes are not excluded here, so they
			// appear in the result.
			if (!(attribute instanceof CryptoAttribute) && !(attribute instanceof DirectionAttribute)
					&& !(attribute instanceof FingerprintAttribute) && !(attribute instanceof PasswordAttribute)
					&& !(attribute instanceof UfragAttribute) && !(attribute instanceof IceLiteAttribute)) {
				result.add(attribute);
			}
		}
		return result.toArray(new Attribute[0]);
	}

	/**
	 * The "m=" line and the lines that follow it, each ending in CRLF.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The m= line always comes first; the i=, c=, b= and k= lines follow only when set, then
		// the attributes.
		sb.append("m=").append(media.toString()).append("\r\n");
		if (information != null) {
			sb.append("i=").append(information).append("\r\n");
		}
		if (connection != null) {
			sb.append(connection.toString()).append("\r\n");
		}
		for (Bandwidth bandwidth : bandwidths) {
			sb.append(bandwidth.toString()).append("\r\n");
		}
		if (encryptionKey != null) {
			// The key's own toString adds the "k=" prefix.
			sb.append(encryptionKey.toString()).append("\r\n");
		}
		for (Attribute attribute : attributes.toArray()) {
			sb.append(attribute.toString()).append("\r\n");
			// Folded attributes are written right after their rtpmap, the fmtp first and then each
			// rtcp-fb in order, so a reparse meets each after its rtpmap and folds it again.
			if (attribute instanceof RtpMapAttribute) {
				RtpMapAttribute rtpMap = (RtpMapAttribute) attribute;
				if (rtpMap.getFormat() != null) {
					sb.append(rtpMap.getFormat().toString()).append("\r\n");
				}
				for (RtcpFeedbackAttribute feedback : rtpMap.getFeedbackAttributes()) {
					sb.append(feedback.toString()).append("\r\n");
				}
			}
		}
		return sb.toString();
	}
}
