package f.d3.h264;

import app.media.InputFormat;

public class H264FormatInfo extends InputFormat
{
	public H264FormatInfo()
	{
		// The encoding name and clock rate used for rtpmap lookup are H.264's.
		super(InputFormat.h264Name());
	}
}
