/*
 * Holds the state of one SCTP association: sequence and TSN counters, receive and peer windows,
 * congestion window and slow-start threshold, local and peer tags, stream tables, queues, and a
 * secret key needed for cookies. Three constructors fill it: one from stream counts with a random
 * key, one field by field, and one from a cookie. createCookie packs counters, windows, the
 * outbound stream count, MTU and key into a cookie, and the cookie constructor takes the counters,
 * windows, stream count and MTU back from one. reset restores default congestion values and is
 * shared by the stream-count constructor and copyFrom.
 */
package app.media;

class SctpAssociation {

    /**
     * The field-by-field constructor starts tsn at this same value; the stream-count constructor
     * sets this to 0 and leaves tsn at its default 0.
     */
    private long sequenceNumber;

    private long lastRecvTsn;

    private long advertisedRwnd;

    private long tsn;

    private long flightSize;

    private long cwnd;

    private long localTag;

    private long peerTag;

    private long ssthresh;

    private long peerRwnd;

    private boolean sackEnabled;

    /**
     * Only createCookie reads this, treating null as disabled; copyFrom shares the same latch
     * object with the source.
     */
    private BooleanLatch peerParams;


    private AssociationState state;

    /**
     * createCookie does not read this; it sends the outbound table's count, which the cookie
     * constructor uses to size the new outbound table.
     */
    private int streamCount;

    private int retransmitCount;

    private int errorCount;

    private StreamTable streamTable;

    private boolean restarting;

    private FlagHolder congestion;

    private boolean established;


    /**
     * Sized from streamCount in the stream-count constructor but from peerStreamCount in the
     * field-by-field one; createCookie needs it non-null.
     */
    private StreamTable outboundStreams;

    private ChunkQueue outboundQueue, retransQueue;

    private ChunkFields rtoTimer;

    private ForwardTsnChunk timerGroup;

    private long localRwnd;

    /**
     * A ten-byte pooled buffer filled with random bytes by the stream-count constructor, or
     * whatever the field-by-field constructor is given.
     */
    private DataBuffer secretKey;

    private int mtu;

    private Endpoint cookieKey;


    public long getLocalTag() {
        return localTag;
    }

    public void setLocalTag(long localTag) {
        this.localTag = localTag;
    }

    public void setTsn(long tsn) {
        this.tsn = tsn;
    }

    public long getSequenceNumber() { return this.sequenceNumber; }

    public void setSequenceNumber(long seq) { this.sequenceNumber = seq; }

    public boolean isSackEnabled() { return this.sackEnabled; }

    public void setSackEnabled(boolean sackEnabled) { this.sackEnabled = sackEnabled; }

    /**
     * Takes a flag but writes no field, so calls such as the one in reset change nothing.
     */
    public void setHeartbeat(boolean hb) {}

    public void setState(final AssociationState state) {
        this.state = state;
    }

    public void setPeerParams(final BooleanLatch params) {
        this.peerParams = params;
    }

    void setStreamTable(final StreamTable table) { this.streamTable = table; }

    private void setSecretKey(final DataBuffer secretKey) { this.secretKey = secretKey; }

    void setErrorCount(final int errorCount) { this.errorCount = errorCount; }

    void setMtu(final int mtu) {this.mtu = mtu;}

    public void setLocalRwnd(long rwnd) {
        this.localRwnd = rwnd;
    }

    public void setLastRecvTsn(long tsn) {
        this.lastRecvTsn = tsn;
    }

    public void setSsthresh(long ssthresh) { this.ssthresh = ssthresh; }

    public void setCwnd(long cwnd) { this.cwnd = cwnd; }

    public void setStreamCount(int count) { this.streamCount = count; }

    public void setPeerRwnd(long rwnd) { this.peerRwnd = rwnd; }

    void setOutboundStreams(final StreamTable streamTable) {
        this.outboundStreams = streamTable;
    }

    public void setFlightSize(long flightSize) {
        this.flightSize = flightSize;
    }

    public void setOutboundQueue(final ChunkQueue queue) {
        this.outboundQueue = queue;
    }


    public void setEstablished(boolean established) {
        this.established = established;
    }

    public void setCookieKey(final Endpoint cookieKey) {
        this.cookieKey = cookieKey;
    }

    public void setRetransQueue(ChunkQueue retransmissionQueue) {
        this.retransQueue = retransmissionQueue;
    }

    public void setRetransmitCount(int retransmitCount) { this.retransmitCount = retransmitCount; }

    public void setTimerGroup(ForwardTsnChunk group) {
        this.timerGroup = group;
    }

    public void setAdvertisedRwnd(long rwnd) {
        this.advertisedRwnd = rwnd;
    }

    /**
     * As with setHeartbeat, the value is dropped and no timeout is stored.
     */
    public void setRto(long rto) {}

    public void setPeerTag(long peerTag) {
        this.peerTag = peerTag;
    }

    public void setRestarting(boolean restarting) {this.restarting = restarting;}

    /**
     * Copies counters, windows, MTU and flight size as values, but the outbound stream table and
     * peer parameter latch as shared references, so both associations then use the same objects.
     * Tags, state, streamTable, queues, keys and error count stay as they were, and the closing
     * reset replaces cwnd and ssthresh with defaults instead of copying them.
     */
    public void copyFrom(final SctpAssociation other) {
        setSequenceNumber(other.getSequenceNumber());
        setLastRecvTsn(other.getLastRecvTsn());
        setLocalRwnd(other.getLocalRwnd());
        setTsn(other.getTsn());
        setPeerRwnd(other.getPeerRwnd());
        setFlightSize(other.getFlightSize());
        setOutboundStreams(other.getOutboundStreams());
        setMtu(other.getMtu());
        setPeerParams(other.getPeerParams());
        reset();
    }

    /**
     * Puts cwnd and ssthresh back to SctpTransport.defaultWindow() and clears the restart and SACK
     * flags. Counters, tags and windows are left alone.
     */
    public void reset() {
        setRestarting(false);
        // This 4 is overwritten by the 0 below, so reset leaves retransmitCount at 0.
        setRetransmitCount(4);
        setSsthresh(SctpTransport.defaultWindow());
        setCwnd(SctpTransport.defaultWindow());
        setHeartbeat(false);

        setRetransmitCount(0);
        setRto(1000);
        setSackEnabled(false);
    }

    /**
     * Rebuilds an association from a cookie. The key passed on is null, and setSecretKey is
     * private, so createCookie on this instance returns null. setMtu must follow this(...) because
     * the delegated constructor sets the MTU to 5000.
     */
    public SctpAssociation(final Cookie cookie) {
        this(cookie.getSequenceNumber(), cookie.getLastRecvTsn(), cookie.getLocalRwnd(), cookie.getPeerRwnd(), cookie.getStreamCount(), null);
        setMtu(cookie.getMtu());
    }


    /**
     * Builds a never-opened association: sequence number 0, outbound table sized by streamCount,
     * streamTable sized by peerStreamCount, and the peer tag as given; tsn, local tag and windows
     * keep their zero defaults.
     */
    public SctpAssociation(
            final int streamCount,
            final int peerStreamCount,
            final long peerTag) {

        this.setSequenceNumber(0);

        this.setSackEnabled(false);
        this.setState(AssociationState.ClosedNeverOpened);
        this.setOutboundStreams(new StreamTable(streamCount));
        this.setStreamTable(new StreamTable(peerStreamCount));
        this.setPeerTag(peerTag);
        // The buffer has to exist before the random fill below. Without it getSecretKey() would
        // be null and the fill would throw.
        this.setSecretKey(DataBufferPool.getInstance().take(10));
        // errorCount and mtu both start at 5000, matching the field-by-field constructor.
        this.setErrorCount(5000);
        this.setMtu(5000);

        // fill the secret key with random bytes
        new RandomSource().nextBytes(this.getSecretKey().getData());

        // Called last, after the key is filled; it is the only place this constructor gets cwnd
        // and ssthresh, and it also clears the SACK and restart flags.
        reset();
    }


    /**
     * Field-by-field constructor. The TSN starts equal to sequenceNumber. A null secretKey is
     * accepted and makes createCookie return null. reset() is not called, so cwnd and ssthresh are
     * set here directly.
     */
    public SctpAssociation(
            final long sequenceNumber,
            final long lastRecvTsn,
            final long localRwnd,
            final long peerRwnd,
            final int peerStreamCount,
            final DataBuffer secretKey) {

        this.setSsthresh(SctpTransport.defaultWindow());
        this.setCwnd(SctpTransport.defaultWindow());
        this.setSequenceNumber(sequenceNumber);
        this.setLastRecvTsn(lastRecvTsn);
        this.setLocalRwnd(localRwnd);
        this.setTsn(sequenceNumber);
        this.setPeerRwnd(peerRwnd);
        // Here the outbound table is sized by peerStreamCount; streamTable and state are not set
        // and stay null.
        this.setOutboundStreams(new StreamTable(peerStreamCount));
        this.setSecretKey(secretKey);
        this.setRestarting(false);
        this.setMtu(5000);
        this.setErrorCount(5000);
        this.setSackEnabled(false);
    }


    public DataBuffer getSecretKey() {
        return this.secretKey;
    }

    public Endpoint getCookieKey() {
        return cookieKey;
    }

    int getErrorCount() {
        return this.errorCount;
    }

    public boolean isRestarting() { return restarting;}

    public AssociationState getState() {
        return this.state;
    }

    StreamTable getOutboundStreams() { return this.outboundStreams;}

    StreamTable getStreamTable() {return this.streamTable;}

    public boolean isEstablished() {return established;}

    public int getStreamCount() { return this.streamCount; }

    public int getRetransmitCount() { return this.retransmitCount; }

    int getMtu() { return this.mtu; }

    public BooleanLatch getPeerParams() {
        return this.peerParams;
    }

    public FlagHolder getCongestionControl() {
        return this.congestion;
    }

    public long getCwnd() {
        return this.cwnd;
    }

    public long getSsthresh() {
        return this.ssthresh;
    }

    public ChunkFields getRtoTimer() {
        return this.rtoTimer;
    }

    public ForwardTsnChunk getTimerGroup() {
        return timerGroup;
    }

    public ChunkQueue getOutboundQueue() { return this.outboundQueue; }

    public ChunkQueue getRetransQueue() { return this.retransQueue; }

    public long getFlightSize() {
        return flightSize;
    }

    public long getTsn() {
        return tsn;
    }

    public long getPeerTag() {
        return peerTag;
    }

    public long getPeerRwnd() {
        return peerRwnd;
    }

    public long getAdvertisedRwnd() {
        return advertisedRwnd;
    }

    public long getLastRecvTsn() {
        return this.lastRecvTsn;
    }

    public long getLocalRwnd() {
        return this.localRwnd;
    }

    /**
     * Example: with a 10-stream outbound table and MTU 5000, the cookie carries 10 and 5000 along
     * with the counters, windows, current time in milliseconds and the key buffer; the last
     * argument is true only when a peer latch exists and is enabled.
     */
    public Cookie createCookie() {

        // Logs and returns null instead of throwing, so callers must check the result.
        if (this.getSecretKey() == null) {
            SctpLog.info("SCTP: Missing secret key to sign outgoing cookie.");
            return null;
        }

        return new Cookie(
                this.getSequenceNumber(),
                this.getLastRecvTsn(),
                this.getLocalRwnd(),
                this.getPeerRwnd(),
                this.getOutboundStreams().getCount(),
                Scheduler.nowMillis(),
                this.getSecretKey(),
                this.getMtu(),
                this.getPeerParams() != null && this.getPeerParams().getEnabled());
    }
}
