package app.media;

import java.util.ArrayList;

public class DtlsRecordList extends TypedList<Record, RecordListOwner, FrameSink, FrameInput, AlertContext, CodecOptions, DtlsRecordList>
{
    public DtlsRecordList(RecordListOwner owner)
    {
        super(owner);
    }

    /**
     * Erasure keeps the generic base from creating a Record[] on its own.
     */
    @Override
    protected Record[] toArray(ArrayList<Record> list)
    {
        return list.toArray(new Record[0]);
    }
}
