/*
 * Enumerates the kinds of SDP attribute lines the stack distinguishes, one constant per kind, with
 * no data or behaviour attached beyond the names and their declaration order.
 */
package app.sdp;

/**
 * Kinds of SDP attributes ("a=" lines) the stack models.
 */
public enum AttributeType {
	CategoryAttribute,
	CharacterSetAttribute,
	ConferenceTypeAttribute,
	CryptoAttribute,
	DirectionAttribute,
	IceCandidateAttribute,
	IceFingerprintAttribute,
	IceLiteAttribute,
	IceMismatchAttribute,
	IceOptionsAttribute,
	IcePasswordAttribute,
	IceRemoteCandidatesAttribute,
	IceUfragAttribute,
	FormatParametersAttribute,
	MaxPacketTimeAttribute,
	OrientationAttribute,
	PacketTimeAttribute,
	QualityAttribute,
	RtcpAttribute,
	RtcpFeedbackAttribute,
	RtcpMuxAttribute,
	RtpMapAttribute,
	RtpSsrcAttribute,
	SdpLanguageAttribute,
	UnknownAttribute
}
