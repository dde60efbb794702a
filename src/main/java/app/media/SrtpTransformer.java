/*
 * Applies SRTP and SRTCP protection to outgoing packets and strips it from incoming ones, using
 * cipher and HMAC-SHA1 contexts derived in the constructor from two master key/salt pairs: the
 * first pair keys protectRtp and protectRtcp, and the second keys unprotectRtp and unprotectRtcp.
 * A null profile turns every path into pass-through. RTP indices are rebuilt from 16-bit sequence
 * numbers plus rollover counters held here, with a separate counter pair for each estimate method.
 * Each protect or unprotect call raises a volatile busy flag, and close waits until all four flags
 * are down before closing the ciphers; after that the crypto paths return null.
 */
package app.media;

class SrtpTransformer {
	
	/**
	 * Labels passed to KeyDeriver.derive to obtain each key, salt and auth key; the sending and
	 * receiving contexts reuse the same labels with different master derivers.
	 */
	private static byte labelRtpCipher;
	private static byte labelRtpSalt = 2;
	private static byte labelRtcpAuth = 4;
	private static byte labelRtcpCipher = 3;
	private static byte labelRtcpSalt  = 5;
	private static byte labelRtpAuth = 1;
	/**
	 * Set only when the profile is null; every public protect and unprotect method then skips all
	 * cryptography.
	 */
	private boolean nullCipher;
	
	/**
	 * Rollover counters and highest sequence numbers seen, where -1 means no packet yet;
	 * estimateSeqIndex advances the Rtp pair on the receive path, and estimateRtcpIndex, called by
	 * protectRtp, advances the Rtcp pair.
	 */
	private long rtcpRoc = 0;
	private long rtpRoc = 0;
	private int lastRtcpSeq = -1;
	private int lastRtpSeq = -1;
	/**
	 * Source of SRTCP indices for protectRtcp, starting at 0 and rising by one per protected
	 * compound packet.
	 */
	private int rtcpIndexCounter = 0;
	/**
	 * Volatile so the polling loop in close sees flag changes made by calls running on other
	 * threads.
	 */
	private volatile boolean closing = false;
	private volatile boolean protectingRtp = false;
	private volatile boolean protectingRtcp = false;
	private volatile boolean unprotectingRtp = false;
	private volatile boolean unprotectingRtcp = false;
	private String profile;
	private KeyDeriver rtpCipher;
	private KeyDeriver rtcpCipher;
	private KeyDeriver rtpDecipher;
	private KeyDeriver rtcpDecipher;
	private MacAuthenticator rtpAuth;
	private MacAuthenticator rtcpAuth;
	private MacAuthenticator rtpVerifier;
	private MacAuthenticator rtcpVerifier;
	/**
	 * Number of leading HMAC bytes kept as the tag, fixed in the constructor.
	 */
	private int rtpTagLength;
	private int rtcpTagLength;
	
	private int nextRtcpIndex() {
		return rtcpIndexCounter++;
	}

	private void setNullCipher(boolean value) {
		nullCipher = value;
	}

	/**
	 * Checks the tag over everything before it, then decrypts in place and parses the compound
	 * packet without its trailing index word and tag; any failed check returns null.
	 */
	public RawRtcpPacket[] unprotectRtcp(DataBuffer incomingData) {
		if(isNullCipher()) {
			return RawRtcpPacket.parseAll(incomingData);
		}
		if(closing) {
			return null;
		}
		unprotectingRtcp = true;
		DataBuffer computedTag = null;
		try {
			// Repeated after the busy flag is raised, so a close that started in between is either
			// seen here or waits for this call.
			if(closing) {
				return null;
			}
			// Room is needed for the 8-byte header, the 4-byte index word and the tag.
			if(incomingData.getLength() < rtcpTagLength + 12) {
				return null;
			}
			int tagLength = rtcpTagLength;
			// the packet ends with the 4 byte E flag / SRTCP index followed by the auth tag
			int indexOffset = incomingData.getLength() - 4 - tagLength;
			// E.g. 60 bytes with a 10-byte tag: the index word sits at 46..49, 50 bytes are
			// authenticated, and the received tag occupies 50..59.
			int authenticatedLength = indexOffset + 4;
			DataBuffer receivedAuth = incomingData.sliceFrom(authenticatedLength);
			DataBuffer authInput = incomingData.slice(0, authenticatedLength);
			computedTag = rtcpVerifier.computeTag(authInput);
			DataBuffer authWindow = computedTag.slice(0, tagLength);
			if(!ByteUtil.regionMatches(receivedAuth.getData(), receivedAuth.getOffset(), authWindow.getData(), authWindow.getOffset(), tagLength)) {
				SctpLog.info(MessageFormatter.format("Could not decrypt RTCP. Auth check failed. Packet header: {0}", ByteUtil.toHex(incomingData.slice(0, 8).toByteArray())));
				return null;
			}
			long packetIndex = incomingData.readUnsignedInt(4);
			// Clears the flag bit that protectRtcp sets in the index word, so the word reads as
			// the bare index; this alters incomingData itself, after the tag has already been
			// checked.
			incomingData.setBitAt(false, indexOffset, 0);
			long rolloverIndex = incomingData.readUnsignedInt(indexOffset);
			// The bytes after the 8-byte header up to the index word are enciphered; the decrypted
			// result is copied back at offset 8, and with no decipher (non-AES profiles) they
			// remain as received.
			DataBuffer encryptedPayload = incomingData.slice(8, indexOffset - 8);
			if(rtcpDecipher != null) {
				incomingData.copyFrom(rtcpDecipher.decrypt(encryptedPayload, packetIndex, rolloverIndex), 8);
			}
			return RawRtcpPacket.parseAll(incomingData.slice(0, indexOffset));
		} finally {
			unprotectingRtcp = false;
			if(computedTag != null) {
				computedTag.free();
			}
		}
	}

	public RtpPacket unprotectRtp(DataBuffer encryptedData) {
		if(isNullCipher()) {
			return RtpPacket.parse(encryptedData);
		}
		if(closing) {
			return null;
		}
		unprotectingRtp = true;
		DataBuffer computedTag = null;
		DataBuffer adjustedTag = null;
		// Snapshot of the rollover state, restored in finally unless the packet authenticates, so
		// a packet that fails the tag check leaves the index estimate unchanged.
		int savedRtpSeq = lastRtpSeq;
		long savedRtpRoc = rtpRoc;
		boolean authenticated = false;
		try {
			if(closing) {
				return null;
			}
			if(encryptedData.getLength() < RtpPacket.getFixedHeaderSize() + rtpTagLength) {
				return null;
			}
			int tagLength = rtpTagLength;
			int ciphertextLength = encryptedData.getLength() - tagLength;
			DataBuffer payloadView = encryptedData.slice(0, ciphertextLength);
			RtpPacket parsedPacket = RtpPacket.parse(payloadView);
			if(parsedPacket == null) {
				return null;
			}
			// The received tag is copied out before the rollover counter is written at
			// ciphertextLength, the position where the tag begins in the incoming bytes.
			DataBuffer tagData = DataBuffer.allocate(tagLength);
			tagData.copyFrom(encryptedData.sliceFrom(ciphertextLength), 0);
			Duration rolloverDuration = new Duration(0);
			// This moves lastRtpSeq and rtpRoc forward; they are put back if authentication fails.
			long packetIndex = estimateSeqIndex(parsedPacket.getSequenceNumber(), rolloverDuration);
			long rolloverIndex = rolloverDuration.getMillis();
			// the rollover counter is appended to the authenticated portion
			DataBuffer authInput = encryptedData.slice(0, ciphertextLength + 4);
			authInput.writeUnsignedIntAt(rolloverIndex, ciphertextLength);
			computedTag = rtpVerifier.computeTag(authInput);
			if(computedTag == null) {
				return null;
			}
			DataBuffer tagWindow = computedTag.slice(0, tagLength);
			if(!ByteUtil.regionMatches(tagData.getData(), tagData.getOffset(), tagWindow.getData(), tagWindow.getOffset(), tagLength)) {
				// retry with the neighbouring rollover counter
				long fallbackRolloverIndex;
				// A low sequence number may belong to the previous cycle and a high one to the
				// next; e.g. sequence 40000 with estimate 2 retries with 3 and, on success,
				// packetIndex = 3 * 65536 + 40000 = 236608, while a low number with estimate 0 has
				// no neighbour and fails.
				if(parsedPacket.getSequenceNumber() < 32768 && rolloverIndex > 0) {
					fallbackRolloverIndex = rolloverIndex - 1;
				} else if(parsedPacket.getSequenceNumber() >= 32768) {
					fallbackRolloverIndex = rolloverIndex + 1;
				} else {
					fallbackRolloverIndex = rolloverIndex;
				}
				if(rolloverIndex == fallbackRolloverIndex) {
					SctpLog.info(MessageFormatter.formatArgs("Could not decrypt RTP. Auth check failed for sequence number {0}. Packet Header: {1}; Payload Type: {2}; Tag: {3}", new Object[]{ IntText.toText(parsedPacket.getSequenceNumber()), ByteUtil.toHex(encryptedData.slice(0, 12).toByteArray()), IntText.toText(parsedPacket.getPayloadType()), LongText.toText(tagData.readUnsignedInt(0)) }));
					return null;
				}
				authInput.writeUnsignedIntAt(fallbackRolloverIndex, ciphertextLength);
				adjustedTag = rtpVerifier.computeTag(authInput);
				if(adjustedTag == null) {
					return null;
				}
				DataBuffer adjustedTagWindow = adjustedTag.slice(0, tagLength);
				if(!ByteUtil.regionMatches(tagData.getData(), tagData.getOffset(), adjustedTagWindow.getData(), adjustedTagWindow.getOffset(), tagLength)) {
					SctpLog.info(MessageFormatter.formatArgs("Could not decrypt RTP (recovery failed). Auth check failed for sequence number {0}. Packet Header: {1}; Payload Type: {2}; Tag: {3}", new Object[]{ IntText.toText(parsedPacket.getSequenceNumber()), ByteUtil.toHex(encryptedData.slice(0, 12).toByteArray()), IntText.toText(parsedPacket.getPayloadType()), LongText.toText(tagData.readUnsignedInt(0)) }));
					return null;
				}
				SctpLog.debug(MessageFormatter.formatArgs("Recovered RTP packet after failed decryption. Original auth check failed for sequence number {0}. Packet Header: {1}; Payload Type: {2}; Tag: {3}", new Object[]{ IntText.toText(parsedPacket.getSequenceNumber()), ByteUtil.toHex(encryptedData.slice(0, 12).toByteArray()), IntText.toText(parsedPacket.getPayloadType()), LongText.toText(tagData.readUnsignedInt(0)) }));
				packetIndex = fallbackRolloverIndex * 65536 + parsedPacket.getSequenceNumber();
			}
			// From here the finally block keeps the advanced rollover state instead of restoring
			// it.
			authenticated = true;
			if(rtpDecipher != null) {
				// Decrypts only the bytes after the RTP header, keyed by SSRC and packet index,
				// and installs them as the payload of the parsed packet.
				parsedPacket.setPayload(rtpDecipher.decrypt(payloadView.sliceFrom(parsedPacket.getPayloadOffset()), parsedPacket.getSsrc(), packetIndex));
			}
			return parsedPacket;
		} finally {
			unprotectingRtp = false;
			if(!authenticated) {
				lastRtpSeq = savedRtpSeq;
				rtpRoc = savedRtpRoc;
			}
			if(computedTag != null) {
				computedTag.free();
			}
			if(adjustedTag != null) {
				adjustedTag.free();
			}
		}
	}

	/**
	 * Sets closing first so new calls return early, then polls every 10 ms until no protect or
	 * unprotect call is running before closing and clearing the four cipher contexts.
	 */
	public void close() {
		if(isNullCipher()) {
			return;
		}
		closing = true;
		// wait for running protect/unprotect calls to finish
		while(protectingRtp || protectingRtcp || unprotectingRtp || unprotectingRtcp) {
			BackgroundWorker.sleepMillis(10);
		}
		if(rtpCipher != null) {
			rtpCipher.close();
			rtpCipher = null;
		}
		if(rtcpCipher != null) {
			rtcpCipher.close();
			rtcpCipher = null;
		}
		if(rtpDecipher != null) {
			rtpDecipher.close();
			rtpDecipher = null;
		}
		if(rtcpDecipher != null) {
			rtcpDecipher.close();
			rtcpDecipher = null;
		}
	}

	public SrtpTransformer(String profile, DataBuffer rtpMasterKey, DataBuffer rtpMasterSalt, DataBuffer rtcpMasterKey, DataBuffer rtcpMasterSalt) {
		// A null profile leaves every context unset and only marks null-cipher mode.
		if(profile == null) {
			setNullCipher(true);
			return;
		}
		this.profile = profile;
		KeyDeriver rtpDeriver = new KeyDeriver(rtpMasterKey, rtpMasterSalt);
		KeyDeriver rtcpDeriver = new KeyDeriver(rtcpMasterKey, rtcpMasterSalt);
		// Only the two AES-128 profiles create ciphers, with 16-byte keys and 14-byte salts; for
		// other profiles the cipher fields stay null, so packets are authenticated but not
		// encrypted.
		if(Equality.isEqual(profile, SrtpProfiles.aes128WeakName()) || Equality.isEqual(profile, SrtpProfiles.aes128StrongName())) {
			DataBuffer rtpCipherKey = rtpDeriver.derive(labelRtpCipher, 16);
			DataBuffer rtpCipherSalt = rtpDeriver.derive(labelRtpSalt, 14);
			rtpCipher = new KeyDeriver(rtpCipherKey, rtpCipherSalt);
			DataBuffer rtcpCipherKey = rtpDeriver.derive(labelRtcpCipher, 16);
			DataBuffer rtcpCipherSalt = rtpDeriver.derive(labelRtcpSalt, 14);
			rtcpCipher = new KeyDeriver(rtcpCipherKey, rtcpCipherSalt);
			DataBuffer rtpDecipherKey = rtcpDeriver.derive(labelRtpCipher, 16);
			DataBuffer rtpDecipherSalt = rtcpDeriver.derive(labelRtpSalt, 14);
			rtpDecipher = new KeyDeriver(rtpDecipherKey, rtpDecipherSalt);
			DataBuffer rtcpDecipherKey = rtcpDeriver.derive(labelRtcpCipher, 16);
			DataBuffer rtcpDecipherSalt = rtcpDeriver.derive(labelRtcpSalt, 14);
			rtcpDecipher = new KeyDeriver(rtcpDecipherKey, rtcpDecipherSalt);
		}
		// Every non-null profile gets 20-byte HMAC-SHA1 keys, the signing ones from the first
		// master pair and the verifying ones from the second.
		DataBuffer rtpA = rtpDeriver.derive(labelRtpAuth, 20);
		rtpAuth = new MacAuthenticator(HmacAlgorithm.HmacSha1, rtpA);
		DataBuffer rtpB = rtpDeriver.derive(labelRtcpAuth, 20);
		rtcpAuth = new MacAuthenticator(HmacAlgorithm.HmacSha1, rtpB);
		DataBuffer rtcpA = rtcpDeriver.derive(labelRtpAuth, 20);
		rtpVerifier = new MacAuthenticator(HmacAlgorithm.HmacSha1, rtcpA);
		DataBuffer rtcpB = rtcpDeriver.derive(labelRtcpAuth, 20);
		rtcpVerifier = new MacAuthenticator(HmacAlgorithm.HmacSha1, rtcpB);
		// aes128Weak and nullWeak use a 4-byte RTP tag and every other profile 10 bytes; SRTCP
		// tags are 10 bytes for all profiles.
		if(!Equality.isEqual(profile, SrtpProfiles.aes128WeakName()) && !Equality.isEqual(profile, SrtpProfiles.nullWeakName())) {
			rtpTagLength = 10;
		} else {
			rtpTagLength = 4;
		}
		rtcpTagLength = 10;
		// The master derivers are needed only while the session contexts are being built.
		rtcpDeriver.close();
		rtpDeriver.close();
	}

	public DataBuffer protectRtcp(RawRtcpPacket[] packets) {
		DataBuffer result;

		// Null-cipher mode joins the packets end to end in the first packet's buffer, growing its
		// length to the total and copying each later packet after the previous one.
		if(isNullCipher()) {
			int totalLength = 0;
			for(RawRtcpPacket p : packets) {
				totalLength += p.getBuffer().getLength();
			}
			result = packets[0].getBuffer();
			int iv = result.getLength();
			result.setLength(totalLength);
			for(int i = 1; i < ArrayLengths.objectLength(packets); i++) {
				result.copyFrom(packets[i].getBuffer(), iv);
				iv += packets[i].getBuffer().getLength();
			}
			return result;
		}
		if(closing) {
			return null;
		}
		protectingRtcp = true;
		DataBuffer verifyTag = null;
		try {
			if(closing) {
				return null;
			}
			if(packets == null) {
				return null;
			}
			if(ArrayLengths.objectLength(packets) == 0) {
				return DataBuffer.empty();
			}
			int tagOffset = rtcpTagLength;
			int totalLength = 0;
			for(RawRtcpPacket p : packets) {
				totalLength += p.getBuffer().getLength();
			}
			// Output layout is the joined packets, a 4-byte index word with the flag bit set, then
			// the tag; e.g. packets of 28 and 20 bytes with a 10-byte tag put the index at 48..51
			// and the tag at 52..61, 62 bytes in all.
			int headerLength = totalLength + 4;
			result = packets[0].getBuffer();
			int iv = result.getLength();
			result.setLength(headerLength + tagOffset);
			for(int i = 1; i < ArrayLengths.objectLength(packets); i++) {
				result.copyFrom(packets[i].getBuffer(), iv);
				iv += packets[i].getBuffer().getLength();
			}
			// The next SRTCP index and the word at offset 4 key the cipher for bytes 8 up to
			// totalLength.
			int rtcpIndex = nextRtcpIndex();
			long index = result.readUnsignedInt(4);
			DataBuffer payload = result.slice(8, totalLength - 8);
			if(rtcpCipher != null) {
				DataBuffer enciphered = rtcpCipher.encrypt(payload, index, rtcpIndex);
				result.copyFrom(enciphered, 8);
			}
			// SRTCP index with the E flag set, then the auth tag
			result.writeUnsignedIntAt(rtcpIndex, totalLength);
			result.setBitAt(true, totalLength, 0);
			DataBuffer verifyInput = result.slice(0, headerLength);
			// The tag covers the packets plus the flagged index word, which is exactly the span
			// unprotectRtcp verifies before clearing the flag.
			verifyTag = rtcpAuth.computeTag(verifyInput);
			DataBuffer tagWindow = verifyTag.slice(0, tagOffset);
			result.copyFrom(tagWindow, headerLength);
			return result;
		} finally {
			protectingRtcp = false;
			if(verifyTag != null) {
				verifyTag.free();
			}
		}
	}

	public DataBuffer protectRtp(RtpPacket packet) {
		if(isNullCipher()) {
			return packet.getBuffer();
		}
		if(closing) {
			return null;
		}
		protectingRtp = true;
		DataBuffer verifyTag = null;
		try {
			if(closing) {
				return null;
			}
			if(packet == null) {
				return null;
			}
			// Output is the whole packet followed by rtpTagLength tag bytes.
			int lengthWithoutTag = packet.getBuffer().getLength();
			int tagOffset = rtpTagLength;
			DataBuffer result = DataBuffer.allocate(lengthWithoutTag + tagOffset);
			result.copyFrom(packet.getBuffer(), 0);
			// The rollover counter used for signing is tracked with or without a cipher.
			Duration durationOut = new Duration(0);
			// The index comes from the Rtcp counter pair (lastRtcpSeq, rtcpRoc), apart from the
			// pair that unprotectRtp advances.
			long packetIndex = estimateRtcpIndex(packet.getSequenceNumber(), durationOut);
			long rollovers = durationOut.getMillis();
			if(rtpCipher != null) {
				DataBuffer enciphered = rtpCipher.encrypt(packet.getPayloadView(), packet.getSsrc(), packetIndex);
				result.copyFrom(enciphered, packet.getPayloadOffset());
			}
			// The rollover counter is written into the first 4 bytes of the tag area so it is
			// signed along with the packet, and the tag then overwrites it.
			DataBuffer signInput = result.slice(0, lengthWithoutTag + 4);
			signInput.writeUnsignedIntAt(rollovers, lengthWithoutTag);
			verifyTag = rtpAuth.computeTag(signInput);
			DataBuffer tagWindow = verifyTag.slice(0, tagOffset);
			result.copyFrom(tagWindow, lengthWithoutTag);
			return result;
		} finally {
			protectingRtp = false;
			if(verifyTag != null) {
				verifyTag.free();
			}
		}
	}

	public boolean isNullCipher() {
		return nullCipher;
	}

	/**
	 * Runs the same estimate as estimateSeqIndex, advancing the same state, but discards the
	 * rollover counter.
	 */
	public long estimateRtpIndex(int sequenceNumber) {
		Duration durationOut = new Duration(0);
		long out = estimateSeqIndex(sequenceNumber, durationOut);
		durationOut.getMillis();
		return out;
	}

	/**
	 * Returns rollover * 65536 + sequenceNumber and stores the rollover in valueOut's millis; the
	 * first call takes its number as the reference and returns it unchanged.
	 */
	public long estimateSeqIndex(int sequenceNumber, Duration valueOut) {
		int lastSeq = lastRtpSeq;
		if(lastSeq == -1) {
			lastRtpSeq = sequenceNumber;
			valueOut.setMillis(rtpRoc);
			return sequenceNumber;
		}
		// guess the rollover counter from the distance to the highest sequence number seen
		long estimate;
		if(lastSeq < 32768) {
			// Far above a low reference means a late packet from before the wrap: e.g. reference
			// 100 and sequence 65500 use rtpRoc - 1 and leave the state untouched.
			if(sequenceNumber - lastSeq > 32768) {
				estimate = (rtpRoc - 1) % 4294967296L;
			} else {
				estimate = rtpRoc;
				lastRtpSeq = MathUtil.maxInt(lastSeq, sequenceNumber);
			}
		} else if(lastSeq - 32768 > sequenceNumber) {
			estimate = (rtpRoc + 1) % 4294967296L;
			lastRtpSeq = sequenceNumber;
			rtpRoc = estimate;
		} else {
			// Otherwise the counter stays and the reference moves up to the larger of the two
			// numbers.
			estimate = rtpRoc;
			lastRtpSeq = MathUtil.maxInt(lastSeq, sequenceNumber);
		}
		valueOut.setMillis(estimate);
		return estimate * 65536 + sequenceNumber;
	}

	/**
	 * Runs the same algorithm on lastRtcpSeq and rtcpRoc; within this class protectRtp is its
	 * caller.
	 */
	public long estimateRtcpIndex(int sequenceNumber, Duration valueOut) {
		int lastSeq = lastRtcpSeq;
		if(lastSeq == -1) {
			lastRtcpSeq = sequenceNumber;
			valueOut.setMillis(rtcpRoc);
			return sequenceNumber;
		}
		long estimate;
		if(lastSeq < 32768) {
			if(sequenceNumber - lastSeq > 32768) {
				estimate = (rtcpRoc - 1) % 4294967296L;
			} else {
				estimate = rtcpRoc;
				lastRtcpSeq = MathUtil.maxInt(lastSeq, sequenceNumber);
			}
		} else if(lastSeq - 32768 > sequenceNumber) {
			estimate = (rtcpRoc + 1) % 4294967296L;
			lastRtcpSeq = sequenceNumber;
			rtcpRoc = estimate;
		} else {
			estimate = rtcpRoc;
			lastRtcpSeq = MathUtil.maxInt(lastSeq, sequenceNumber);
		}
		valueOut.setMillis(estimate);
		return estimate * 65536 + sequenceNumber;
	}
}
