/*
 * Encodes a constructed set of tagged elements by sorting them by the tag number each element
 * reports and joining their bytes. It also decodes consecutive elements from bytes into a set. The
 * header fields come from collectSizes, and getContent supplies the body.
 */
package app.media;

import java.util.ArrayList;

/** Represents a "SortedElementSet". */
class SortedElementSet extends BufferGroup
{
	/** Constructs new SortedElementSet */
	public SortedElementSet(TaggedElement[] value)
	{
		super.setChildren(value);
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused)
	{
		// Reports tag number 17 in class 0, constructed.
		tagNumber.setValue(13 + 4);
		tagClass.setValue(0);
		constructed.setValue(true);
		unused.setValue(false);
	}

	@Override
	public byte[] getContent()
	{
		// An empty or null child list is logged and yields null rather than empty content.
		if (ArrayLengths.objectLength(super.getChildren()) == 0)
		{
			SctpLog.info("Set must contain at least one value.");
			return null;
		}

		// Sorts a copy, so the stored children keep their order.
		ArrayList<TaggedElement> sortedKeyValuePairs = new ArrayList<TaggedElement>();

		for (TaggedElement keyValuePair : super.getChildren())
		{
			sortedKeyValuePairs.add(keyValuePair);
		}

		ListSorter.sort(sortedKeyValuePairs, new BinaryFunction<TaggedElement, TaggedElement, Ordering>()
		{
			@Override
			public Ordering invoke(TaggedElement a, TaggedElement b)
			{
				return compare(a, b);
			}
		});

		ByteWriter elementsBytes = new ByteWriter();

		for (TaggedElement keyValuePair : sortedKeyValuePairs)
		{
			// Null entries are ordered first by compare and then skipped here, so they add no
			// bytes.
			if (keyValuePair != null)
			{
				elementsBytes.write(keyValuePair.toBytes());
			}
		}

		return elementsBytes.toByteArray();
	}

	private static int computeSortKey(TaggedElement keyValuePair)
	{
		// A fresh set of holders per call, since collectSizes writes its results into them.
		int byteSize = 0;
		IntHolder tagNumber = new IntHolder(0);
		IntHolder tagClass = new IntHolder(0);
		BoolHolder constructed = new BoolHolder(false);
		BoolHolder unused = new BoolHolder(false);

		// The sort key is the tag number the element reports; the other outputs are ignored.
		keyValuePair.collectSizes(tagNumber, tagClass, constructed, unused);

		byteSize = tagNumber.getValue();

		return byteSize;
	}

	private static Ordering compare(TaggedElement keyValuePair1, TaggedElement keyValuePair2)
	{
		Ordering comparison = Ordering.Equal;

		// Null sorts before any element. A null first argument gives Negative even when both are
		// null.
		if (keyValuePair1 == null)
		{
			comparison = Ordering.Negative;
		}
		else if (keyValuePair2 == null)
		{
			comparison = Ordering.Positive;
		}
		else
		{
			int byteSize1 = computeSortKey(keyValuePair1);
			int byteSize2 = computeSortKey(keyValuePair2);

			// Equal tag numbers compare as Equal. For example, keys 2 and 4 give Negative, and 4
			// and 4 give Equal.
			if (byteSize1 < byteSize2)
			{
				comparison = Ordering.Negative;
			}
			else if (byteSize1 > byteSize2)
			{
				comparison = Ordering.Positive;
			}
		}

		return comparison;
	}

	public static SortedElementSet parse(byte[] bytes)
	{
		int position = 0;
		ArrayList<TaggedElement> keyValuePairs = new ArrayList<TaggedElement>();

		// Decodes element after element, moving the position by the byte count each decode
		// reports.
		while (position < ArrayLengths.byteLength(bytes))
		{
			IntHolder read = new IntHolder(0);
			TaggedElement keyValuePair = TaggedElement.decodeBytesAt(bytes, position, read);

			if (keyValuePair == null)
			{
				// One undecodable element makes the whole parse return null, discarding the
				// elements already read.
				return null;
			}

			position += read.getValue();

			keyValuePairs.add(keyValuePair);
		}

		return new SortedElementSet(keyValuePairs.toArray(new TaggedElement[0]));
	}
}
