package f.d3.h264;

import app.media.InputFormat;

public class H264FormatInfo extends InputFormat
{
	public H264FormatInfo()
	{
		// The encoding name, clock rate and channels used for rtpmap lookup come from
		// InputFormat's default format.
		super(InputFormat.createI420());
	}
}
