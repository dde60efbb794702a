package app.media;

import java.util.ArrayList;

public class VideoFrameCollection extends MediaBufferCollection<VideoFrame, VideoFrameCollection, InputFormat> {



    /**
     * Convert an array list to an array of VideoFrame.
     * @param list the source list.
     * @return an array of frame.
     */
    @Override
    protected VideoFrame[] toArray(ArrayList<VideoFrame> list) {
        // A zero-length array gives toArray the runtime type, and it allocates a VideoFrame[] of
        // the right size.
        return list.toArray(new VideoFrame[0]);
    }
}
