/*
 * Encodes I420 video into H.264 through a native codec created in encode mode, and negotiates the
 * profile-level-id format parameter. The profile level defaults to a fixed value, and the
 * supported-profile list holds only the baseline profile. findSelf checks every matching rtpmap. A
 * remote profile-level-id is accepted only if its profile is supported; a missing one is filled in
 * from the current profile level. For each frame, the bitrate from computeRank is pushed into the
 * native encoder when it changes, and the encoded output is sent and then freed.
 */
package fm.icelink.openh264;

import app.media.Buffer;
import app.media.ErrorInfo;
import app.media.ErrorCode;
import app.media.IntText;
import app.media.InputFormat;
import app.media.LatencyPipeline;
import app.media.Messages;
import app.media.SctpLog;
import app.media.VideoFrame;
import app.media.VideoFrame2;
import app.media.MathUtil;
import app.media.ArrayLengths;
import app.media.Holder;
import f.d3.h264.BaselineProfile;
import f.d3.h264.H264FormatInfo;
import f.d3.h264.NalUnitChecks;
import f.d3.h264.ProfileLevelId;
import app.sdp.FormatConfigurator;
import app.media.sdp.FormatParameters;
import net.elnerel.rtp.RtpMapAttribute;

public class OpenH264Encoder
				extends
				LatencyPipeline {
	
	private int maxBitrate = -1;
	private ProfileLevelId profileLevel;
	private int[] supportedProfiles;
	
	private void setProfileLevel(ProfileLevelId value) {
		profileLevel = value;
	}
	
	private void setSupportedProfiles(int[] value) {
		supportedProfiles = value;
	}
	
	/**
	 * Linear scan of the supported list. profileLevel is replaced only on a match. An unsupported
	 * profile leaves it unchanged and yields a LocalDescriptionError, which findSelf returns at
	 * once.
	 */
	private ErrorInfo applyProfileLevel(ProfileLevelId profileLevelId) {
		int[] supportedProfiles = getSupportedProfiles();
		
		for (int supportedProfile : supportedProfiles) {
			if (supportedProfile == profileLevelId.getProfileIdc()) {
				setProfileLevel(profileLevelId);
				return null;
			}
		}
		
		return new ErrorInfo(ErrorCode.LocalDescriptionError);
	}
	
	private Native nativeEncoder;
	
	public OpenH264Encoder() {
		super (
			InputFormat.createI420(),
			new H264FormatInfo());
		
		// Default used for any rtpmap that carries no profile-level-id; findSelf writes its string
		// form into such entries.
		setProfileLevel(
			new ProfileLevelId(
				66,
				224,
				31));
				
		// With a single entry, any remote profile-level-id whose profile differs from this one
		// makes negotiation fail.
		setSupportedProfiles(
			new int[] {
				BaselineProfile.getProfileIdc()
			});
			
		nativeEncoder = new Native(
			true);
	}
	
	@Override
	protected void onDestroy() {
		nativeEncoder.close();
		nativeEncoder = null;
	}
	
	@Override
	protected ErrorInfo findSelf(
			final FormatConfigurator configurator,
			boolean isServer,
			boolean recurse) {
		super.findSelf(configurator, isServer, recurse);
		
		RtpMapAttribute[] rtpMaps = configurator.getRtpMaps(
			super.getOutputFormat().getName(),
			super.getOutputFormat().getClockRate(),
			super.getOutputFormat().getEncodingName());
			
		if (rtpMaps != null) {
			// Returns at the first rejected entry, so parameters already written into earlier
			// entries stay in place.
			for (int i = 0; i < ArrayLengths.objectLength(rtpMaps); i++) {
				RtpMapAttribute rtpMap = rtpMaps[i];
				
				FormatParameters format = rtpMap.getFormat();
				
				// A parameter set is created when missing, so the default profile-level-id below
				// has somewhere to be written.
				if (format == null) {
					format = new FormatParameters(rtpMap.getPayloadType());
					rtpMap.setFormat(format);
				}
				
				Holder<String> profileLevelId = new Holder<String>(null);
				format.tryGetParameter("profile-level-id", profileLevelId);
				
				String profileLevelIdString = profileLevelId.getValue();
				if (profileLevelIdString != null) {
					ErrorInfo error = applyProfileLevel(
						new ProfileLevelId(profileLevelIdString));
					if (error != null) {
						return error;
					}
				}
				else {
					// Earlier entries may already have replaced profileLevel, so an entry without
					// the parameter receives the last accepted remote value rather than the
					// constructor default.
					format.setParameter(
						"profile-level-id",
						getProfileLevel().toString());
				}
			}
		}
		
		return null;
	}
	
	/**
	 * A negative maxBitrate means no cap, and a negative base rank is replaced by the cap. For
	 * example, a base of 800 with a cap of 500 gives 500, and a base of -1 with a cap of 500 also
	 * gives 500.
	 */
	@Override
	public int computeRank() {
		int bitrate = super.computeRank();
		if (maxBitrate >= 0) {
			if (bitrate < 0) {
				bitrate = maxBitrate;
			} else {
				bitrate = MathUtil.minInt(maxBitrate, bitrate);
			}
		}
		return bitrate;
	}
	
	@Override
	public void setLowLatencyMode(boolean lowLatencyMode) {
		nativeEncoder.setLowLatencyMode(lowLatencyMode);
	}
	
	@Override
	protected void onFrame(
			VideoFrame2 frame,
			VideoFrame source) {
		
		{
			int bitrate = computeRank();
			// Zero or negative results leave the native rate untouched, and an unchanged rate
			// avoids a redundant native call.
			if (
				bitrate > 0 &&
				bitrate != nativeEncoder.getBitrate()) {
				SctpLog.debug(Messages.join(
					"Changing OpenH264 encoder bitrate from ",
					IntText.toText(nativeEncoder.getBitrate()),
					" to ",
					IntText.toText(bitrate)));
				nativeEncoder.setBitrate(bitrate);
			}
		}
		
		VideoFrame bufferObj = nativeEncoder.encode(source, super.getOutputFormat()); 
		
		if (bufferObj != null) {
			{
				// Check used only for logging; it does not alter the frame.
				if (NalUnitChecks.isIdrOrParameterSet(bufferObj.getDataBuffer())) {
					SctpLog.debug("Encoder generated H.264 keyframe.");
				}
			}
			
			frame.appendBuffer(bufferObj);
			sendFrame(frame);
			// Freed after sendFrame returns, so downstream stages see valid data during the send.
			bufferObj.getDataBuffer().free();
		}
	}
	
	public ProfileLevelId getProfileLevel() {
		return profileLevel;
	}

	public int[] getSupportedProfiles() {
		return supportedProfiles;
	}
	
	@Override
	public String getKind() {
		return "OpenH264 Encoder";
	}
}
