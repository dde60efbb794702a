/*
 * Wraps a parsed SDP message with an offer/answer role and a tie-breaker string, and converts the
 * whole object to and from a keyed text form through SdpCodec. parse builds an instance and fills
 * it key by key, while serializeFields writes the same three keys back. Session id and version are
 * read from the message's origin.
 */
package app.media;

import app.sdp.Origin;

import java.util.HashMap;

public class SessionDescription {
	
	public boolean isOffer() {
		return Equality.isEqual(getRole(), SdpType.Offer);
	}
	
	boolean isRestart() {
		return this.restart;
	}
	
	void setRestart(boolean value) {
		this.restart = value;
	}
	
	private boolean restart;
	
	/**
	 * Gets the SDP message.
	 */
	public app.sdp.SessionDescription getSessionMessage() {
		return this.sessionMessage;
	}
	
	public void setSessionMessage(app.sdp.SessionDescription value) {
		this.sessionMessage = value;
	}
	
	private app.sdp.SessionDescription sessionMessage;
	
	public long getSessionId() {
		if (getSessionMessage() != null) {
			Origin origin = getSessionMessage().getOrigin();

			if (origin != null) {
				return origin.getSessionId(); 
			}
		}

		// -1 marks a missing message or origin; getSessionVersion uses the same sentinel.
		return -1;
	}
	
	public long getSessionVersion() {
		if (getSessionMessage() != null) {
			Origin origin = getSessionMessage().getOrigin();

			if (origin != null) {
				return origin.getSessionVersion(); 
			}
		}

		return -1;
	}
	
	/**
	 * Gets the tie breaker.
	 * */
	public String getTieBreaker() {
		return this.tieBreaker;
	}
	
	public void setTieBreaker(String value) {
		this.tieBreaker = value;
	}
	
	private String tieBreaker;
	
	public SdpType getRole() {
		return this.role;
	}
	
	public void setRole(SdpType value) {
		this.role = value;
	}
	
	private SdpType role;

	
	public static SessionDescription parse(String input) {
		return SdpCodec.parseWith(
			input, 
			new ValueSupplier<SessionDescription>() { 
				@Override
				public SessionDescription get() { 
					return new SessionDescription();
				}
			},
			new Callback3<SessionDescription, String, String>() {
				@Override
				public void invoke(SessionDescription session, String key, String value) {
					// Null keys and any key other than the three below are ignored, leaving those
					// fields unset.
					if (key == null) return;
					else if (Equality.isEqual(key, "sdpMessage")) {
						session.setSessionMessage(app.sdp.SessionDescription.parse(
							SdpCodec.decodeString(value)
						));
					} 
					else if (Equality.isEqual(key, "tieBreaker")) {
						session.setTieBreaker(SdpCodec.decodeString(value));
					} 
					else if (Equality.isEqual(key, "isOffer")) {
						// Only a present true value yields Offer; false or a value with no decoded
						// result yields Answer. If the key never appears, role stays null.
						session.setRole(
							(SdpCodec.decodeBool(value).isPresent() && SdpCodec.decodeBool(value).getValue())? SdpType.Offer : SdpType.Answer
						);
					}
				}
			}
		);
	}
	
	public static String serializeFields(final SessionDescription session) {
		return SdpCodec.serializeWith(session, new Callback2<SessionDescription, HashMap<String, String>>() {
			@Override
			public void invoke(SessionDescription instance, HashMap<String, String> fields) {
				// Message and tie-breaker are written only when set, so parse leaves them null on
				// the way back.
				if (session.getSessionMessage() != null) {
					MapUtil.asMap(fields);
					MapUtil.putEntry(fields, "sdpMessage", SdpCodec.encodeString(session.getSessionMessage().toString()));
				}
				
				if (session.getTieBreaker() != null) {
					MapUtil.asMap(fields);
					MapUtil.putEntry(fields, "tieBreaker", SdpCodec.encodeString(session.getTieBreaker()));
				}

				MapUtil.asMap(fields);
				// isOffer is always written; a null role serializes as false and parses back as
				// Answer.
				MapUtil.putEntry(fields, "isOffer", SdpCodec.encodeBool(new BoolValue(session.isOffer())));
			}
		});
	}
	
	public String serialize() {
		return serializeFields(this);
	}
}
