/*
 * Decodes H.264 input into I420 video through a native codec created in decode mode. Each frame
 * first goes through the base class. While the base class still waits for a keyframe, nothing is
 * decoded. Otherwise the decoded picture is appended, sent on and its buffer freed, and a keyframe
 * is requested whenever the native decoder reports that it needs one.
 */
package fm.icelink.openh264;

import app.media.Buffer;
import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.VideoDecoder;
import app.media.VideoFrame;
import app.media.VideoFrame2;
import f.d3.h264.H264FormatInfo;
import f.d3.h264.NalUnitChecks;

public class OpenH264Decoder
				extends
				VideoDecoder {
	
	private Native codec;
	
	public OpenH264Decoder() {
		super (
			new H264FormatInfo (),
			InputFormat.createI420());
			
		codec = new Native(
			false);
	}
	
	@Override
	protected void onDestroy() {
		codec.close();
		codec = null;
	}
	
	@Override
	protected void onFrame(
			VideoFrame2 frame,
			VideoFrame source) {
				
		super.onFrame(frame, source);
		
		if (!super.needsKeyframe()) {
			VideoFrame bufferObj = codec.decode(source, super.getOutputFormat()); 
			
			if (bufferObj != null) {
				frame.appendBuffer(bufferObj);
				sendFrame(frame);
				// Freed only after sendFrame returns, so the decoded data stays valid for the
				// whole send.
				bufferObj.getDataBuffer().free();
			}
			
			if (needsKeyFrame()) {
				super.requestKeyframe("H.264 decoder needs a keyframe.");
			}
		}
	}
	
	@Override
	protected boolean isKeyframe(DataBuffer dataBuffer) {
		return NalUnitChecks.isIdrOrParameterSet(dataBuffer);
	}
	
	public boolean needsKeyFrame() {
		return codec.needsKeyframe();
	}
	
	@Override
	public String getKind() {
		return "OpenH264 Decoder";
	}
}
