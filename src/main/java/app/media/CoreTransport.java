package app.media;

/**
 * The transports one ICE component of a connection runs on: the gatherer that owns its sockets,
 * the ICE transport that checks and selects a candidate pair, and the DTLS transport on top
 * (null when DTLS is not used).
 */
public class CoreTransport {
	private Object lock;
	private Scheduler scheduler;
	private Gatherer gatherer;
	private IceTransport iceTransport;
	private CoreDtlsTransport dtls;

	public CoreTransport(Object lock, Scheduler scheduler, Gatherer gatherer, IceTransport iceTransport, CoreDtlsTransport dtls) {
		this.lock = lock;
		this.scheduler = scheduler;
		this.gatherer = gatherer;
		this.iceTransport = iceTransport;
		this.dtls = dtls;
	}

	public Gatherer getGatherer() {
		return gatherer;
	}

	public IceTransport getIceTransport() {
		return iceTransport;
	}

	public CoreDtlsTransport getDtls() {
		return dtls;
	}

	/**
	 * The DTLS transport is no longer used by this component.
	 */
	public void removeDtls() {
		dtls = null;
	}

	/**
	 * The RTCP component beside this (RTP) one, without DTLS.
	 */
	public CoreTransport createRtcpCore() {
		return new CoreTransport(lock, scheduler, gatherer.createRtcpGatherer(), iceTransport.createRtcpTransport(), null);
	}

	/**
	 * The RTCP component beside this (RTP) one, with its own DTLS transport.
	 */
	public CoreTransport createRtcpCore(Certificate[] certificates, CipherSuite[] cipherSuites, DtlsVersion minVersion, DtlsVersion maxVersion, DtlsVersion defaultVersion) {
		IceTransport rtcpIce = iceTransport.createRtcpTransport();
		return new CoreTransport(lock, scheduler, gatherer.createRtcpGatherer(), rtcpIce, new CoreDtlsTransport(lock, rtcpIce, certificates, cipherSuites, minVersion, maxVersion, defaultVersion));
	}
}
