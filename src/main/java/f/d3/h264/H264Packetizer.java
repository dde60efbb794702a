/*
 * Splits each encoded frame into NAL packets for the current packetization mode, wraps each packet
 * in an RTP packet and forwards the result as one frame. When splitting yields null, nothing is
 * appended or sent. findSelf negotiates packetization-mode against matching rtpmap entries in the
 * same way as the depacketizer: it writes a mode into local entries that lack one, rejects
 * unsupported modes, and resets to the default after a remote pass.
 */
package f.d3.h264;

import app.media.ArrayLengths;
import app.media.DataBuffer;
import app.media.ErrorInfo;
import app.media.ErrorCode;
import app.media.Holder;
import app.media.IntHolder;
import app.media.IntText;
import app.media.Parsers;
import app.media.RtpPacket;
import app.media.VideoFrame;
import app.media.VideoFrame2;
import app.media.VideoFrameCollection;
import app.media.VideoPacketizer;
import app.sdp.FormatConfigurator;
import app.media.sdp.FormatParameters;
import net.elnerel.rtp.RtpMapAttribute;

import java.util.ArrayList;

public class H264Packetizer extends VideoPacketizer
{
	public H264Packetizer()
	{
		super(new H264FormatInfo());
		this.initialize();
	}

	private void initialize()
	{
		this.setSupportedModes(new int[] { DefaultPacketizationMode.getDefaultPacketizationMode() });
		this.setPacketizationMode(DefaultPacketizationMode.getDefaultPacketizationMode());
	}

	/**
	 * Holds, as text, the mode of each remote entry that was accepted.
	 */
	private ArrayList<String> packetizationModeStrings = new ArrayList<String>();

	private int packetizationMode;

	public int getPacketizationMode()
	{
		return this.packetizationMode;
	}

	/**
	 * Public, so callers can change the mode used by later split calls; a remote findSelf pass
	 * sets it back to the default.
	 */
	public void setPacketizationMode(int mode)
	{
		this.packetizationMode = mode;
	}

	private int[] supportedModes;

	public int[] getSupportedModes()
	{
		return this.supportedModes;
	}

	private void setSupportedModes(int[] modes)
	{
		this.supportedModes = modes;
	}

	private boolean isSupportedMode(int mode)
	{
		for (int supportedMode : this.getSupportedModes())
		{
			if (mode == supportedMode)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onFrame(VideoFrame2 output, VideoFrame frame)
	{
		VideoFrame packetizedFrame = this.packetize(frame);
		if (packetizedFrame != null)
		{
			// The packetized frame is appended to the caller's output before sendFrame forwards
			// that output.
			output.appendBuffer(packetizedFrame);
			this.sendFrame(output);
		}
	}

	private VideoFrame packetize(VideoFrame frame)
	{
		// Splitting uses whatever mode is current at call time.
		NalPacket[] nalPackets = NalPacket.split(frame.getDataBuffer(), this.getPacketizationMode());
		if (nalPackets == null)
		{
			return null;
		}
		DataBuffer[] buffers = new DataBuffer[ArrayLengths.objectLength(nalPackets)];
		for (int i = 0; i < ArrayLengths.objectLength(nalPackets); i++)
		{
			RtpPacket rtpPacket = new RtpPacket(nalPackets[i].getBytes());
			// Only the last RTP packet of a frame carries the marker: three packets get false,
			// false, true, and a single packet gets true.
			rtpPacket.setMarker((i == (ArrayLengths.objectLength(nalPackets) - 1)));
			buffers[i] = rtpPacket.getBuffer();
		}
		// Width, height and the output format are carried over; the data is replaced by the RTP
		// buffers in split order.
		return new VideoFrame(frame.getWidth(), frame.getHeight(), buffers, super.getOutputFormat());
	}

	@SuppressWarnings("static-method")
	@Override
	protected void onDestroy()
	{
	}

	@Override
	protected ErrorInfo findSelf(FormatConfigurator configurator, boolean preferInboundDescription, boolean local)
	{
		RtpMapAttribute[] rtpMaps = configurator.getRtpMaps(super.getOutputFormat().getName(), super.getOutputFormat().getClockRate(), super.getOutputFormat().getEncodingName());
		if (rtpMaps != null)
		{
			for (int i = 0; i < ArrayLengths.objectLength(rtpMaps); i++)
			{
				RtpMapAttribute current = rtpMaps[i];
				FormatParameters format = current.getFormat();
				// A local entry without parameters gets an empty set, so that the mode can be
				// written below.
				if (local && format == null)
				{
					format = new FormatParameters(current.getPayloadType());
					current.setFormat(format);
				}
				String packetizationMode = null;
				if (format != null)
				{
					Holder<String> outParameter = new Holder<String>(null);
					format.getParameter("packetization-mode", outParameter);
					packetizationMode = outParameter.getValue();
				}
				// When a local entry has no mode, the current mode is advertised, or the default
				// if the inbound description is preferred.
				if (local && packetizationMode == null)
				{
					int mode = this.getPacketizationMode();
					if (preferInboundDescription)
					{
						mode = DefaultPacketizationMode.getDefaultPacketizationMode();
					}
					format.setParameter("packetization-mode", IntText.toText(mode));
				}
				else if (packetizationMode != null)
				{
					IntHolder modeHolder = new IntHolder(0);
					int result = Parsers.tryParseInt(packetizationMode, modeHolder) ? 1 : 0;
					int mode = modeHolder.getValue();
					if (result != 0)
					{
						// For a local entry, an unsupported parsed mode fails with
						// LocalDescriptionError; text that does not parse is ignored.
						if (local)
						{
							if (!this.isSupportedMode(mode))
							{
								return new ErrorInfo(ErrorCode.LocalDescriptionError);
							}
						}
						else
						{
							// Preferring the inbound description skips the remote check; otherwise
							// packetization-mode=0, for example, yields RemoteDescriptionError.
							if (preferInboundDescription)
							{
								continue;
							}

							if (!this.isSupportedMode(mode))
							{
								return new ErrorInfo(ErrorCode.RemoteDescriptionError);
							}

							this.packetizationModeStrings.add(IntText.toText(Integer.valueOf(mode)));
						}
					}
				}
			}

			if (local)
			{
			}
			else
			{
				// Every remote pass ends with the default mode, even when entries were skipped.
				this.setPacketizationMode(DefaultPacketizationMode.getDefaultPacketizationMode());
			}
		}
		
		return null;
	}
	
	@Override
	public String getKind() { return "H.264 Packetizer"; }
}
