/*
 * Turns incoming H.264 RTP payloads into H264Packet fragments for the VideoDepacketizer base and
 * flags a buffer as a keyframe when it opens with an IDR, SPS or PPS unit. During description
 * negotiation, findSelf checks the packetization-mode of each matching rtpmap entry against the
 * supported modes, which the constructor fixes to the single default mode 1.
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
import app.media.VideoDepacketizer;
import app.sdp.FormatConfigurator;
import app.media.sdp.FormatParameters;
import net.elnerel.rtp.RtpMapAttribute;

import java.util.ArrayList;

public class H264Depacketizer extends VideoDepacketizer<H264Packet>
{
	public H264Depacketizer()
	{
		super(new H264FormatInfo());
		
		this.setSupportedModes(new int[] { DefaultPacketizationMode.getDefaultPacketizationMode() });
		this.setPacketizationMode(DefaultPacketizationMode.getDefaultPacketizationMode());
	}
	
	/**
	 * Collects, as text, the mode of each remote entry that passed the support check.
	 */
	private ArrayList<String> packetizationModeStrings = new ArrayList<String>();

	private int packetizationMode;

	int getPacketizationMode()
	{
		return this.packetizationMode;
	}

	void setPacketizationMode(int mode)
	{
		this.packetizationMode = mode;
	}

	private int[] supportedModes;

	int[] getSupportedModes()
	{
		return this.supportedModes;
	}

	private void setSupportedModes(int[] modes)
	{
		this.supportedModes = modes;
	}

	/**
	 * Linear scan of supportedModes; with the constructor's single entry, only 1 passes.
	 */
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
	protected boolean checkKeyframe(DataBuffer buffer)
	{
		// Only the unit right after a start code at offset 0 is inspected.
		return NalUnitChecks.isIdrOrParameterSet(buffer);
	}

	@Override
	protected H264Packet createFragment(DataBuffer payload)
	{
		return new H264Packet(payload);
	}

	@SuppressWarnings("static-method")
	@Override
	protected void onDestroy()
	{
	}
	
	@Override
	protected ErrorInfo findSelf(FormatConfigurator configurator, boolean preferInboundDescription, boolean local)
	{
		// Entries are matched by the output format's name, clock rate and encoding name; a null
		// result means findSelf succeeds without changing anything.
		RtpMapAttribute[] rtpMaps = configurator.getRtpMaps(super.getOutputFormat().getName(), super.getOutputFormat().getClockRate(), super.getOutputFormat().getEncodingName());
		if (rtpMaps != null)
		{
			for (int i = 0; i < ArrayLengths.objectLength(rtpMaps); i++)
			{
				RtpMapAttribute current = rtpMaps[i];
				FormatParameters format = current.getFormat();
				// A local entry without format parameters gets an empty set attached, so that a
				// mode can be written into it below.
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
				// A local entry with no mode gets the current mode, or the default when the
				// inbound description is preferred; format cannot be null here because of the step
				// above.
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
					// Text that does not parse as an integer is ignored for this entry.
					int result = Parsers.tryParseInt(packetizationMode, modeHolder) ? 1 : 0;
					int mode = modeHolder.getValue();
					if (result != 0)
					{
						if (local)
						{
							if (!this.isSupportedMode(mode))
							{
								return new ErrorInfo(ErrorCode.LocalDescriptionError);
							}
						}
						else
						{
							// Preferring the inbound description skips both the check and the
							// recording. Otherwise an unsupported mode fails the whole call:
							// packetization-mode=0 returns RemoteDescriptionError, while 1 is
							// recorded.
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
				// After a remote pass the mode is set back to the default, whatever modes were
				// seen.
				this.setPacketizationMode(DefaultPacketizationMode.getDefaultPacketizationMode());
			}
		}
		
		return null;
	}
	
	@Override
	public String getKind() { return "H.264 Depacketizer"; }
}
