/*
 * Converts one RTP packet carrying H.264 into a pooled buffer of NAL bytes. For type 28 the active
 * and ready flags come from the packet's start and end flags; for every other type both are true.
 * Sizing and copying are two passes that must apply the same active test.
 */
package f.d3.h264;

import app.media.DataBufferPool;
import app.media.DataBuffer;
import app.media.IntHolder;
import app.media.MediaConfig;
import app.media.RtpPacket;

public class H264Packet extends MediaConfig
{
	public H264Packet(DataBuffer buffer)
	{
		RtpPacket rtpPacket = RtpPacket.parse(buffer);
		NalPacket nalPacket = NalPacket.parse(rtpPacket.getPayloadView());
		if (nalPacket == null)
		{
			// A payload that NalPacket cannot parse aborts construction with an unchecked
			// exception.
			throw new RuntimeException(new Exception("Could not parse H.264 packet."));
		}
		if (nalPacket.getType() == 28)
		{
			super.setActive(nalPacket.isStart());
			super.setReady(nalPacket.isEnd());
		}
		else
		{
			super.setActive(true);
			super.setReady(true);
		}
		int len = 0;
		for (NalUnit nal : nalPacket.getNalUnits())
		{
			if (super.isActive())
			{
				len += NalUnit.getStartCode().getLength();
				len += nal.getBytes().getLength();
			}
			else
				len += nal.getBytes().getLength() - 1;
		}
		super.setBuffer(DataBufferPool.getInstance().take(len));
		int destPos = 0;
		for (NalUnit nal : nalPacket.getNalUnits())
		{
			if (super.isActive())
			{
				IntHolder outDestPos = new IntHolder(destPos);
				super.getBuffer().copyFromChecked(NalUnit.getStartCode(), destPos, outDestPos);
				destPos = outDestPos.getValue();

				IntHolder outDestPos2 = new IntHolder(destPos);
				super.getBuffer().copyFromChecked(nal.getBytes(), destPos, outDestPos2);
				destPos = outDestPos2.getValue();
			}
			else
			{
				IntHolder outDestPos = new IntHolder(destPos);
				
				super.getBuffer().copyFromChecked(nal.getBytes().sliceFrom(1), destPos, outDestPos);
				destPos = outDestPos.getValue();
			}
		}
	}

	@Override
	public void reset()
	{
		// Returns the buffer taken from the pool in the constructor.
		super.getBuffer().free();
	}
}
