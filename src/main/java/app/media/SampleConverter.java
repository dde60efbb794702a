/*
 * Converts 16-bit sample buffers between mono and stereo, and converts single samples to float.
 * The buffer methods fill a destination the caller supplies and return it. They return null when
 * the source length is not a whole number of frames.
 */
package app.media;

/**
 * Audio sample conversion utilities: channel duplication, down-mixing
 * and conversion of 16-bit samples to float.
 */
public class SampleConverter {

    public static DataBuffer duplicateSamples(DataBuffer monoPcmuSamples, DataBuffer stereoPcmuSamples) {
        int monoPcmuSampleLength = monoPcmuSamples.getLength();
        // The destination needs twice the input's byte length, since each sample is written twice.
        if (monoPcmuSampleLength % 2 == 0) {
            int j = 0;
            for (int i = 0; i < monoPcmuSampleLength; i += 2) {
                int sample = monoPcmuSamples.readSignedShort(i);
                // Each mono sample becomes a left and right pair: input bytes 0-1 go to output
                // bytes 0-1 and 2-3.
                stereoPcmuSamples.writeUnsignedShortAt(sample, j);
                j += 2;
                stereoPcmuSamples.writeUnsignedShortAt(sample, j);
                j += 2;
            }
            return stereoPcmuSamples;
        } else {
            return null;
        }
    }

    public static DataBuffer downmixSamples(DataBuffer stereoPcmuSamples, DataBuffer monoPcmuSamples) {
        int stereoPcmuSampleLength = stereoPcmuSamples.getLength();
        // A stereo frame is four bytes, the left sample then the right.
        if (stereoPcmuSampleLength % 4 == 0) {
            int j = 0;
            for (int i = 0; i < stereoPcmuSampleLength; i += 4) {
                int leftSample = stereoPcmuSamples.readSignedShort(i);
                int rightSample = stereoPcmuSamples.readSignedShort(i + 2);
                // The int sum of two shorts cannot overflow. Division truncates toward zero: left
                // 3 and right 4 give 3, and left -3 and right -4 give -3.
                int sample = (leftSample + rightSample) / 2;
                monoPcmuSamples.writeUnsignedShortAt(sample, j);
                j += 2;
            }
            return monoPcmuSamples;
        } else {
            return null;
        }
    }

    public static float toFloat(short in) {
        // Dividing by 32768 maps -32768 to -1.0 and 16384 to 0.5.
        float out = (float) in / (float) 32768;
        if (out > (float) 1.0) {
            out = 1;
        }
        if (out < (float) -1.0) {
            out = -1;
        }
        return out;
    }

}
