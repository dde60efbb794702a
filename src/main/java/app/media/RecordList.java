/*
 * Holds tagged elements as one constructed group, reading them back to back from bytes and writing
 * them out as concatenated encodings.
 */
package app.media;

import java.util.ArrayList;

class RecordList extends BufferGroup
{
	public RecordList()
	{
		this(new TaggedElement[0]);
	}
	
	public RecordList(TaggedElement[] children)
	{
		super.setChildren(children);
	}
	
	
	public static RecordList parse(byte[] bytes)
	{
		ArrayList<TaggedElement> records = new ArrayList<TaggedElement>();
		int index = 0;
		
		// records
		while (index < ArrayExtensions.getLength(bytes))
		{
			// record
			TaggedElement record = null;
			IntHolder byteLength = new IntHolder(0);
			
			// Each decode reports how many bytes it consumed; any record that fails makes the
			// whole parse return null.
			if ((record = TaggedElement.decodeBytesAt(bytes, index, byteLength)) == null)
			{
				return null;
			}
			
			records.add(record);
			// Records of 3 and 5 bytes move the index 0→3→8, ending the loop on an 8-byte input.
			index += byteLength.getValue();
		}
		
		return new RecordList(records.toArray(new TaggedElement[0]));
	}
	
	
	@Override
	public byte[] getContent()
	{
		ByteWriter writer = new ByteWriter();
		
		for (TaggedElement record : super.getChildren())
		{
			// Null children are skipped, so they add no bytes to the output.
			if (record != null)
			{
				writer.write(record.toBytes());
			}
		}
		
		return writer.toArray();
	}

	
	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused)
	{
		// Reports a fixed tag: number 16, class 0, constructed.
		tagNumber.setValue(16);
		tagClass.setValue(0);
		constructed.setValue(true);
		unused.setValue(false);
	}
}
