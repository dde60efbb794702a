/*
 * Holds an array of ArrayPair values and turns it into a SortedElementSet: toBundle calls build on
 * each pair in array order and hands the results on as a TaggedElement array.
 */
package app.media;

import java.util.ArrayList;

class ElementList {
	
	private ArrayPair[] elements;

	public void setElements(ArrayPair[] value) {
		elements = value;
	}

	public ElementList(ArrayPair[] elements) {
		setElements(elements);
	}

	public ArrayPair[] getElements() {
		return elements;
	}

	public SortedElementSet toBundle() {
		ArrayList out = new ArrayList();
		ArrayPair[] pairs = getElements();
		int count = pairs.length;
		for(int i = 0; i < count; i++) {
			ArrayPair pair = pairs[i];
			out.add(pair.build());
		}
		// Every build result must be a TaggedElement or toArray throws ArrayStoreException; an
		// empty pair array yields an empty set.
		return new SortedElementSet((TaggedElement[])out.toArray(new TaggedElement[0]));
	}
}
