package app.media;

import java.util.ArrayList;

import app.sdp.CryptoAttribute;
import app.sdp.FormatConfigurator;

/**
 * A stream of a connection (audio, video or data): its position among the connection's streams,
 * the core transports (ICE + DTLS) it runs over and the security parameters negotiated for it.
 */
public abstract class Element extends MediaComponent {
	private int index;
	private String connectionName;
	private CoreTransport rtpCore;
	private CoreTransport rtcpCore;
	private boolean multiplexed;
	private boolean disabled;
	private FeatureRequirement encryptionPolicy = FeatureRequirement.Required;
	private NegotiationStatus negotiationStatus = NegotiationStatus.NotNegotiated;
	private DtlsParameters localDtlsParameters;
	private DtlsParameters remoteDtlsParameters;
	private IceCredentials remoteIceParameters;
	private CryptoAttribute[] localCryptoAttributes;
	private CryptoAttribute[] remoteCryptoAttributes;
	private EncryptionMode[] srtpProfiles;
	private EncryptionMode srtpProfile = EncryptionMode.Null;
	private ArrayList<IceCandidate> localCandidates = new ArrayList<IceCandidate>();

	public Element(MediaType type) {
		super(type);
	}

	public abstract MediaDirection getDirection();

	public abstract String getDescription();

	/**
	 * The stream's media description for a local offer or answer.
	 */
	public abstract FormatConfigurator createMediaDescription(app.sdp.SessionDescription message, boolean negotiate, boolean isOffer, boolean iceRestart);

	/**
	 * The position of the stream's media description in the session description.
	 */
	public int getMediaIndex() {
		return index;
	}

	public void setIndex(int value) {
		index = value;
	}

	/**
	 * The name of the connection the stream belongs to.
	 */
	public void setConnectionName(String value) {
		connectionName = value;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public CoreTransport getRtpCore() {
		return rtpCore;
	}

	public void setRtpCore(CoreTransport value) {
		rtpCore = value;
	}

	public CoreTransport getRtcpCore() {
		return rtcpCore;
	}

	public void setRtcpCore(CoreTransport value) {
		rtcpCore = value;
	}

	/**
	 * RTCP shares the RTP component from now on (rtcp-mux).
	 */
	public void enableMultiplexing() {
		multiplexed = true;
	}

	public boolean isMultiplexed() {
		return multiplexed;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean value) {
		disabled = value;
	}

	public FeatureRequirement getEncryptionPolicy() {
		return encryptionPolicy;
	}

	public void setEncryptionPolicy(FeatureRequirement value) {
		encryptionPolicy = value;
	}

	/**
	 * DTLS keys the stream unless encryption is disabled or SDES crypto attributes are in use.
	 */
	public boolean isDtlsEnabled() {
		return !Equality.isEqual(encryptionPolicy, FeatureRequirement.Disabled) && (localCryptoAttributes == null || localCryptoAttributes.length == 0);
	}

	public NegotiationStatus getNegotiationStatus() {
		return negotiationStatus;
	}

	public void setNegotiationStatus(NegotiationStatus value) {
		negotiationStatus = value;
	}

	public DtlsParameters getLocalDtlsParameters() {
		return localDtlsParameters;
	}

	public void setLocalDtlsParameters(DtlsParameters value) {
		localDtlsParameters = value;
	}

	public DtlsParameters getRemoteDtlsParameters() {
		return remoteDtlsParameters;
	}

	public void setRemoteDtlsParameters(DtlsParameters value) {
		remoteDtlsParameters = value;
	}

	public IceCredentials getRemoteIceParameters() {
		return remoteIceParameters;
	}

	public void setRemoteIceParameters(IceCredentials value) {
		remoteIceParameters = value;
	}

	public CryptoAttribute[] getLocalCryptoAttributes() {
		return localCryptoAttributes;
	}

	public void setLocalCryptoAttributes(CryptoAttribute[] value) {
		localCryptoAttributes = value;
	}

	public CryptoAttribute[] getRemoteCryptoAttributes() {
		return remoteCryptoAttributes;
	}

	public void setRemoteCryptoAttributes(CryptoAttribute[] value) {
		remoteCryptoAttributes = value;
	}

	public EncryptionMode[] getSrtpProfiles() {
		return srtpProfiles;
	}

	public void setSrtpProfiles(EncryptionMode[] value) {
		srtpProfiles = value;
	}

	/**
	 * The SRTP profile in use (Null while none is).
	 */
	public EncryptionMode getSrtpProfile() {
		return srtpProfile;
	}

	public void setSrtpProfile(EncryptionMode value) {
		srtpProfile = value;
	}

	public void addLocalCandidate(IceCandidate candidate) {
		synchronized (localCandidates) {
			localCandidates.add(candidate);
		}
	}

	/**
	 * Called once the stream's transports are built; streams that wire frames to them override it.
	 */
	public void attachTransports() {
	}

	/**
	 * Drops the transports and candidates once the connection is down.
	 */
	public void destroy() {
		setRtpCore(null);
		setRtcpCore(null);
		synchronized (localCandidates) {
			localCandidates.clear();
		}
	}

	@Override
	public String describe() {
		return getDescription();
	}

	@Override
	public MediaDirection createRoot() {
		return getDirection();
	}
}
