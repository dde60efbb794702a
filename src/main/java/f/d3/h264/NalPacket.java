package f.d3.h264;

import app.media.DataBuffer;
import java.util.ArrayList;

/**
 * H.264 RTP payload (RFC 6184): a single NAL unit (types 1-23), an aggregation packet (STAP-A,
 * type 24) or a fragmentation unit (FU-A, type 28).
 */
public class NalPacket
{
	/**
	 * Payloads longer than this are fragmented in packetization mode 1.
	 */
	private static final int maxPayloadSize = 1050;

	private DataBuffer bytes;
	private int type;
	private NalUnit[] nalUnits;
	private boolean start;
	private boolean end;

	private NalPacket(DataBuffer bytes, int type, NalUnit[] nalUnits, boolean start, boolean end)
	{
		this.bytes = bytes;
		this.type = type;
		this.nalUnits = nalUnits;
		this.start = start;
		this.end = end;
	}

	/**
	 * The RTP payload bytes.
	 */
	public DataBuffer getBytes()
	{
		return this.bytes;
	}

	/**
	 * The payload type (header byte & 0x1F): a NAL unit type, 24 for STAP-A or 28 for FU-A.
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * The NAL units carried. For FU-A this is one unit: the reconstructed NAL header followed by
	 * the fragment data.
	 */
	public NalUnit[] getNalUnits()
	{
		return this.nalUnits;
	}

	/**
	 * Whether the fragment starts a NAL unit (always true outside FU-A).
	 */
	public boolean isStart()
	{
		return this.start;
	}

	/**
	 * Whether the fragment ends a NAL unit (always true outside FU-A).
	 */
	public boolean isEnd()
	{
		return this.end;
	}

	/**
	 * Parses an RTP payload; null when it is empty, truncated or of an unsupported type.
	 */
	public static NalPacket parse(DataBuffer payload)
	{
		if (payload == null || payload.getLength() < 1)
		{
			return null;
		}
		int header = payload.getUnsignedByte(0);
		int type = header & NalUnit.getTypeMask();
		if (type >= 1 && type <= 23)
		{
			return new NalPacket(payload, type, new NalUnit[] { new NalUnit(payload) }, true, true);
		}
		if (type == 24)
		{
			ArrayList<NalUnit> units = new ArrayList<NalUnit>();
			int offset = 1;
			while (offset + 2 <= payload.getLength())
			{
				int size = (payload.getUnsignedByte(offset) << 8) | payload.getUnsignedByte(offset + 1);
				offset += 2;
				if (size == 0 || offset + size > payload.getLength())
				{
					return null;
				}
				units.add(new NalUnit(payload.slice(offset, size)));
				offset += size;
			}
			return new NalPacket(payload, type, units.toArray(new NalUnit[0]), true, true);
		}
		if (type == 28)
		{
			if (payload.getLength() < 2)
			{
				return null;
			}
			int fuHeader = payload.getUnsignedByte(1);
			DataBuffer unit = DataBuffer.allocate(payload.getLength() - 1);
			unit.writeByteAt((header & (NalUnit.getForbiddenBitMask() | NalUnit.getNalRefIdcMask())) | (fuHeader & NalUnit.getTypeMask()), 0);
			unit.copyFrom(payload.sliceFrom(2), 1);
			return new NalPacket(payload, type, new NalUnit[] { new NalUnit(unit) }, (fuHeader & 0x80) != 0, (fuHeader & 0x40) != 0);
		}
		return null;
	}

	/**
	 * Splits an Annex B frame (start-code separated NAL units) into RTP payloads. Mode 0 sends
	 * each NAL unit whole; mode 1 fragments units longer than the maximum payload size into
	 * FU-A packets. Null when the frame holds no NAL unit or the mode is not supported.
	 */
	public static NalPacket[] split(DataBuffer frame, int packetizationMode)
	{
		if (packetizationMode != 0 && packetizationMode != 1)
		{
			return null;
		}
		ArrayList<NalPacket> packets = new ArrayList<NalPacket>();
		int length = frame.getLength();
		int unitStart = -1;
		int i = 0;
		while (i + 2 < length)
		{
			// 00 00 01 marks a start code (a 4-byte start code has one more leading zero)
			if (frame.getUnsignedByte(i) == 0 && frame.getUnsignedByte(i + 1) == 0 && frame.getUnsignedByte(i + 2) == 1)
			{
				if (unitStart >= 0)
				{
					addUnit(packets, frame, unitStart, i, packetizationMode);
				}
				i += 3;
				unitStart = i;
			}
			else
			{
				i++;
			}
		}
		if (unitStart >= 0)
		{
			addUnit(packets, frame, unitStart, length, packetizationMode);
		}
		if (packets.isEmpty())
		{
			return null;
		}
		return packets.toArray(new NalPacket[0]);
	}

	/**
	 * Adds the unit between start and end, without the zero bytes that precede the next start
	 * code.
	 */
	private static void addUnit(ArrayList<NalPacket> packets, DataBuffer frame, int start, int end, int packetizationMode)
	{
		while (end > start && frame.getUnsignedByte(end - 1) == 0)
		{
			end--;
		}
		if (end > start)
		{
			addPackets(packets, new NalUnit(frame.slice(start, end - start)), packetizationMode);
		}
	}

	private static void addPackets(ArrayList<NalPacket> packets, NalUnit unit, int packetizationMode)
	{
		DataBuffer bytes = unit.getBytes();
		if (packetizationMode == 0 || bytes.getLength() <= maxPayloadSize)
		{
			packets.add(new NalPacket(bytes, unit.getType(), new NalUnit[] { unit }, true, true));
			return;
		}
		int header = bytes.getUnsignedByte(0);
		int indicator = (header & (NalUnit.getForbiddenBitMask() | NalUnit.getNalRefIdcMask())) | 28;
		int dataLength = bytes.getLength() - 1;
		int fragmentSize = maxPayloadSize - 2;
		for (int offset = 0; offset < dataLength; offset += fragmentSize)
		{
			int length = Math.min(fragmentSize, dataLength - offset);
			boolean first = offset == 0;
			boolean last = offset + length >= dataLength;
			DataBuffer payload = DataBuffer.allocate(length + 2);
			payload.writeByteAt(indicator, 0);
			payload.writeByteAt((first ? 0x80 : 0) | (last ? 0x40 : 0) | (header & NalUnit.getTypeMask()), 1);
			payload.copyFrom(bytes.slice(1 + offset, length), 2);
			packets.add(new NalPacket(payload, 28, new NalUnit[] { unit }, first, last));
		}
	}
}
