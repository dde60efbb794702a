/*
 * Models an SCTP INIT_ACK chunk as plain fields and converts it to and from bytes. parse reads the
 * fixed header at offsets 2 to 19 and builds the chunk. It then walks the variable parameters from
 * offset 20 up to the header length, merging each known type into a field and collecting the rest
 * as unknown params. A supported-extensions parameter is expanded further by parseOptionalParams.
 * encode writes the header plus only the cookie, address, host-name and forward-TSN parameters,
 * then inserts the length; toBytes delegates to it.
 */
package app.media;

import java.util.ArrayList;

/**
An SCTP INIT_ACK chunk.
*/
class InitAckChunk extends SctpChunk
{

	/** 
	Get tag which must be used by the other party.
	*/
	private long initiateTag;
	public long getInitiateTag()
	{
		return this.initiateTag;
	}
	
	/**
	 * Created on first use by parse when a capability-related parameter or the full set of
	 * extension types appears; several parameter types fill its flag, extra, ids and data slots.
	 */
	private ChunkFields ackParam;
	public ChunkFields getAckParam()
	{
		return this.ackParam;
	}
	
	/** 
	Get a flag for explicit congestion notification (ECN).
	*/
	private FlagHolder ecnParam;
	public FlagHolder getEcnParam()
	{
		return this.ecnParam;
	}
	
	/** 
	Get the name of this host.
	*/
	private HostNameAddressParameter hostNameParam;
	public HostNameAddressParameter getHostNameParam()
	{
		return this.hostNameParam;
	}

	/** 
	Get the local addresses.
	*/
	private Ipv4Parameter[] addressParams;
	/**
	 * Grows by one entry per address parameter in parse, keeping arrival order; it stays null when
	 * none was seen.
	 */
	public Ipv4Parameter[] getAddressParams()
	{
		return this.addressParams;
	}
	
	/** 
	Get initial ARwnd.
	*/
	private long aRwnd;
	public long getARwnd()
	{
		return this.aRwnd;
	}

	/** 
	Get initial TSN.
	*/
	private long initialTsn;
	public long getInitialTsn()
	{
		return this.initialTsn;
	}
	
	/** 
	Get outbound (to remote peer) data stream limit.
	*/
	private int outboundStreams;
	public int getOutboundStreams()
	{
		return this.outboundStreams;
	}
	
	/** 
	Get inbound (from remote peer) data stream limit.
	*/
	private int inboundStreams;
	public int getInboundStreams()
	{
		return this.inboundStreams;
	}

	/** 
	Get a flag to indicate support for unreliable channels.
	*/
	private BooleanLatch unreliableParam;
	public BooleanLatch getUnreliableParam()
	{
		return this.unreliableParam;
	}

	/** 
	Get a state cookie.
	*/
	private StateCookieParameter stateCookie;
	public StateCookieParameter getStateCookie()
	{
		return this.stateCookie;
	}
	public void setStateCookie(StateCookieParameter value)
	{
		this.stateCookie = value;
	}
	/** 
	Get the Forward TSN parameter.
	*/
	private UnrecognizedParameter forwardTsnParam;
	public UnrecognizedParameter getForwardTsnParam()
	{
		return this.forwardTsnParam;
	}

	public void setForwardTsnParam(UnrecognizedParameter value)
	{
		this.forwardTsnParam = value;
	}
	
	/**
	 * parse sets this only when it collected at least one parameter, so callers see null rather
	 * than an empty array.
	 */
	private SupportedExtensionsChunk[] unknownParams;
	public SupportedExtensionsChunk[] getUnknownParams()
	{
		return this.unknownParams;
	}

	public void setUnknownParams(SupportedExtensionsChunk[] value)
	{
		this.unknownParams = value;
	}
	
	/**
	 * Holds one chunk type per byte, read by parseOptionalParams; the setter is private, so only
	 * parse fills it.
	 */
	private byte[] rawParams;
	public byte[] getRawParams()
	{
		return this.rawParams;
	}
	private void setRawParams(byte[] value)
	{
		this.rawParams = value;
	}

	public void setInitiateTag(long value)
	{
		this.initiateTag = value;
	}

	public void setAckParam(ChunkFields value)
	{
		this.ackParam = value;
	}

	public void setEcnParam(FlagHolder value)
	{
		this.ecnParam = value;
	}

	public void setHostNameParam(HostNameAddressParameter value)
	{
		this.hostNameParam = value;
	}

	public void setAddressParams(Ipv4Parameter[] value)
	{
		this.addressParams = value;
	}

	public void setARwnd(long value)
	{
		this.aRwnd = value;
	}

	public void setInitialTsn(long value)
	{
		this.initialTsn = value;
	}

	public void setOutboundStreams(int value)
	{
		this.outboundStreams = value;
	}

	public void setInboundStreams(int value)
	{
		this.inboundStreams = value;
	}

	public void setUnreliableParam(BooleanLatch value)
	{
		this.unreliableParam = value;
	}

	/**
	Parses the new optional params.
	*/
	private void parseOptionalParams()
	{
		// All three of these types must appear somewhere in the list, in any order, before
		// ackParam is flagged; a single pass records each one.
		boolean hasReconfigParam = false;
		boolean hasAddResetParam = false;
		boolean hasAddStreamsParam = false;
		for (int i = 0; i < ArrayLengths.byteLength(this.getRawParams());i++)
		{
			// Unreliable and ECN are enabled at once: the holder is created on first sight and
			// re-enabled afterwards, so repeated bytes are harmless.
			if (this.getRawParams()[i] == ChunkTypes.unreliable())
			{
				if (this.getUnreliableParam() == null)
					this.setUnreliableParam(new BooleanLatch(true));
				else
					this.getUnreliableParam().setEnabled(true);
			}
			else if (this.getRawParams()[i] == ChunkTypes.ecn())
			{
				if (this.getEcnParam() == null)
					this.setEcnParam(new FlagHolder(true));
				else
					this.getEcnParam().setEnabled(true);
			}
			else if (this.getRawParams()[i] == ChunkTypes.reconfig())
			{
				hasReconfigParam = true;
			}
			else if (this.getRawParams()[i] == ChunkTypes.addReset())
			{
				hasAddResetParam = true;
			}
			else if (this.getRawParams()[i] == ChunkTypes.addStreams())
			{
				hasAddStreamsParam = true;
			}
			else
			{
				// A byte that matches no known type is only logged and does not fail the parse.
				SctpLog.debug(Messages.formatSingle("Remote party declared ability to send an unknow optional SCTP chunk: {0}", ByteText.format(this.getRawParams()[i])));
			}
		}
		// Example: bytes for reconfig and addStreams alone leave ackParam untouched; adding
		// addReset anywhere in the list sets its flag.
		if (hasReconfigParam && hasAddResetParam && hasAddStreamsParam)
		{
			if (this.getAckParam() == null)
				this.setAckParam(new ChunkFields(true, null, null, null));
			else
				this.getAckParam().setFlag(true);
		}
	}
	
	/**
	Parse an SCTP INIT_ACK chunk.
	
	@param data The SCTP chunk.
	@param bytesParsed The number of bytes read from the data array.
	
	@return The parsed INIT_ACK chunk.
	*/
	public static InitAckChunk parse(byte[] data, IntHolder bytesParsed)
	{
		InitAckChunk initAck;

		try
		{
			SctpLog.debug("SCTP manager received INIT_ACK chunk from the other party");

			// The type and flag bytes at offsets 0 and 1 are not read here. The length read at
			// offset 2 bounds the parameter walk below.
			int length = ByteCodec.readUnsignedShort(data, 2, false);
			long initialTsn = ByteCodec.readUnsignedInt(data, 4, false);
			long initiateTag = (long)ByteCodec.readUnsignedInt(data, 8, false);
			int inboundStreams = ByteCodec.readUnsignedShort(data, 12, false);
			int outboundStreams = ByteCodec.readUnsignedShort(data, 14, false);
			long aRwnd = (long)ByteCodec.readUnsignedInt(data, 16, false);

			ArrayList<SupportedExtensionsChunk> unknownParams = new ArrayList<SupportedExtensionsChunk>();

			// The chunk exists before the walk so each parameter can be merged into it; cookie,
			// host name and forward TSN start as null.
			initAck = new InitAckChunk(initialTsn, initiateTag, inboundStreams, outboundStreams, aRwnd, null, null, null);

			// localOffset is tested against the header length, and offset counts the bytes
			// consumed for the caller. Both start after the 20-byte header and advance together.
			int localOffset = 20;
			int offset = 20;
			int extraParsed;
			boolean readOptionalParams = true;
			while (localOffset < length)
			{
				// Parameter.parse reports each parameter's size through bytesParsed. That value is
				// used here as scratch and only set to the real total at the end.
				Parameter param = Parameter.parse(data, localOffset, bytesParsed);

				if (param != null)
				{
					// Known types are handled only while readOptionalParams is true; after a
					// stopping parameter, every later one falls to the final else branch.
					if (param.getType() == 7 && readOptionalParams)
						initAck.setStateCookie((StateCookieParameter)param);
					else if (param.getType() == 5 && readOptionalParams)
					{
						int i = 0;

						Ipv4Parameter[] list;
						if (initAck.getAddressParams() != null)
						{
							// Example: a third address copies the two existing entries into a new
							// array of length 3 and places the new one at index 2.
							list = new Ipv4Parameter[ArrayLengths.objectLength(initAck.getAddressParams()) + 1];
							for (i = 0; i < ArrayLengths.objectLength(initAck.getAddressParams());i++)
							{
								list[i] = initAck.getAddressParams()[i];
							}
                            
                        }
						else
                            list = new Ipv4Parameter[1];
                        
                		list[ArrayLengths.objectLength(list) - 1] = (Ipv4Parameter)param;
                		initAck.setAddressParams(list);
					}
					else if (param.getType() == 8 && readOptionalParams)
						initAck.setForwardTsnParam((UnrecognizedParameter)param);
					else if (param.getType() == 11 && readOptionalParams)
						initAck.setHostNameParam((HostNameAddressParameter)param);
					else if (param.getType() == 49152 && readOptionalParams)
					{
						if (initAck.getUnreliableParam() == null)
							initAck.setUnreliableParam(new BooleanLatch(true));
						else
							initAck.getUnreliableParam().setEnabled(true);
					}
					else if (param.getType() == 32776 && readOptionalParams)
					{
						// This parameter's data is a list of chunk types as raw bytes, which
						// parseOptionalParams turns into flags.
						initAck.setRawParams(((SupportedExtensionsParameter)param).getData());

						// Parse new optional params, if any.
						initAck.parseOptionalParams();
					}
					else if (param.getType() == 32770 && readOptionalParams)
					{
						// This type and the next two fill separate slots of the same ackParam: the
						// payload goes into extra, the algorithms into ids and the chunk list into
						// data. Each also sets the flag, and whichever arrives first creates the
						// holder.
						if (initAck.getAckParam() == null)
							initAck.setAckParam(new ChunkFields(true, ((RandomChunkParameter)param).getPayload(), null, null));
						else
						{
							initAck.getAckParam().setFlag(true);
							initAck.getAckParam().setExtra(((RandomChunkParameter)param).getPayload());
						}
					}
					else if (param.getType() == 32772 && readOptionalParams)
					{
						if (initAck.getAckParam() == null)
							initAck.setAckParam(new ChunkFields(true, null, ((RequestedHmacAlgorithmChunk)param).getHmacAlgorithms(), null));
						else
						{
							initAck.getAckParam().setFlag(true);
							initAck.getAckParam().setIds(((RequestedHmacAlgorithmChunk)param).getHmacAlgorithms());
						}
					}
					else if (param.getType() == 32771 && readOptionalParams)
					{
						// An empty chunk list is ignored and leaves ackParam unchanged.
						if (ArrayLengths.byteLength(((ChunkListChunkParameter)param).getData()) > 0)
						{
							if (initAck.getAckParam() == null)
								initAck.setAckParam(new ChunkFields(true, null, null, ((ChunkListChunkParameter)param).getData()));
							else
							{
								initAck.getAckParam().setFlag(true);
								initAck.getAckParam().setData(((ChunkListChunkParameter)param).getData());
							}
						}
					}
					else
					{
						// stopsParsing turns off all later known-type handling, and isReportable
						// decides whether this parameter is kept in unknownParams.
						if (param.stopsParsing())
							readOptionalParams = false;

						if (param.isReportable())
							unknownParams.add(SupportedExtensionsChunk.fromChunk(param));
					}

					// This check runs for every parsed parameter, whichever branch handled it
					// above.
					if (Parameter.isReported(param.getType()))
						unknownParams.add(SupportedExtensionsChunk.fromChunk(param));
				}
				else
				{
					// A parameter that cannot be parsed fails the whole chunk, returning null with
					// zero bytes consumed.
					bytesParsed.setValue(0);
					return null;
				}

				extraParsed = bytesParsed.getValue();
				offset += extraParsed;
				localOffset += extraParsed;
			}

			if (ListUtils.size(unknownParams) > 0)
				initAck.setUnknownParams(
					unknownParams.toArray(new SupportedExtensionsChunk[0]));

			// Example: a 20-byte header followed by parameters of 8 and 12 bytes reports 40 bytes
			// parsed.
			bytesParsed.setValue(offset);
			return initAck;
		}
		catch (Exception ex)
		{
			// Any exception while reading gives the same null result and zero count as an
			// unparseable parameter.
			bytesParsed.setValue(0);
			return null;
		}
	}
	
	/**
	Encode an SCTP INIT_ACK chunk.
	
	@param initAck The INIT_ACK chunk.
	
	@return The encoded data.
	*/
	public static byte[] encode(InitAckChunk initAck)
	{
		// A non-null state cookie is required, because its bytes are written unconditionally.
		// Everything except the length is written first, so the layout after insertion matches the
		// offsets parse reads.
		ByteWriter writer = new ByteWriter();
		writer.writeByte((byte)initAck.getType());
		writer.writeByte((byte)0);
		writer.writeBytes(ByteCodec.encodeUnsignedInt((long)initAck.getInitialTsn(), false));
		writer.writeBytes(ByteCodec.encodeUnsignedInt((long)initAck.getInitiateTag(), false));
		writer.writeBytes(ByteCodec.encodeUnsignedShort(initAck.getInboundStreams(), false));
		writer.writeBytes(ByteCodec.encodeUnsignedShort(initAck.getOutboundStreams(), false));
		writer.writeBytes(ByteCodec.encodeUnsignedInt((long)initAck.getARwnd(), false));

		// Cookie.
		writer.writeBytes(initAck.getStateCookie().toBytes());

		// IPv4 Address Parameters.
		if (initAck.getAddressParams() != null)
		{
			// Addresses are written in array order.
			for (int i = 0; i < ArrayLengths.objectLength(initAck.getAddressParams());i++)
				writer.writeBytes(initAck.getAddressParams()[i].toBytes());
		}

		// Host Name Address.
		if (initAck.getHostNameParam() != null)
			writer.writeBytes(initAck.getHostNameParam().toBytes());

		// Forward TSN
		if (initAck.getForwardTsnParam() != null)
			writer.writeBytes(initAck.getForwardTsnParam().toBytes());

		// Insert length.
		writer.insertBytes(2, ByteCodec.encodeUnsignedShort(writer.getLength() + 2, false));
		// Example: 18 header bytes plus a 16-byte cookie make 34, so the inserted length is 36,
		// which counts its own two bytes.
		return writer.toArray();
	}
	
	/**
	Creates a new INIT_ACK chunk.
	*/
	public InitAckChunk(long initTsn,
			long initTag,
			int inStreams,
			int outStreams,
			long aRwnd,
			StateCookieParameter stateCookie,
			HostNameAddressParameter hostNameParam,
			UnrecognizedParameter forwardTsnParam)
	{
		// Marks the chunk as outgoing and typed as INIT_ACK before storing the fields. The dirty
		// flag is cleared last, so a new chunk starts unmodified.
		super.setIncoming(false);
		super.setType(ChunkTypes.initAck());

		this.setInitialTsn(initTsn);
		this.setInitiateTag(initTag);

		this.setInboundStreams(inStreams);
		this.setOutboundStreams(outStreams);
		this.setARwnd(aRwnd);
		this.setStateCookie(stateCookie);
		this.setHostNameParam(hostNameParam);
		this.setForwardTsnParam(forwardTsnParam);

		super.setDirty(false);
	}
	
	/**
	Get the serialized version of this chunk.
	
	@return The serialized chunk.
	*/
	@Override
	public byte[] toBytes()
	{
		return InitAckChunk.encode(this);
	}

}
