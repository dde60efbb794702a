package f.d3.codec;

import app.media.MediaFormat;

/**
 * Constructor arguments pass straight to MediaFormat; this base adds no state of its own.
 */
public abstract class CodecBase extends MediaFormat
{
	public CodecBase(String encodingName, int clockRate, int channels)
	{
		super(encodingName, clockRate, channels);
	}
}
