package f.d3.codec;

import app.media.CodecOptions;

/**
 * Constructor arguments pass straight to CodecOptions; this base adds no state of its own.
 */
public abstract class CodecBase extends CodecOptions
{
	public CodecBase(String encodingName, int clockRate, int channels)
	{
		super(encodingName, clockRate, channels);
	}
}
