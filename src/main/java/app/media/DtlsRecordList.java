/*
 * Typed collection of AudioStage items owned by an AudioPort; toArray turns the internal list into
 * an AudioStage array.
 */
package app.media;

import java.util.ArrayList;

public class DtlsRecordList extends OutputCollection<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, DtlsRecordList>
{
    public DtlsRecordList(AudioPort owner)
    {
        super(owner);
    }

    @Override
    protected AudioStage[] toArray(ArrayList<AudioStage> list)
    {
        return list.toArray(new AudioStage[0]);
    }
}
