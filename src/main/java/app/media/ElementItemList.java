package app.media;

import java.util.ArrayList;

/** 
 * Represents a list of ElementItem values.
 */
public class ElementItemList extends ListBase<ElementItem, ElementItemList> {
	/** 
	 * Returns the array version of the list.
	 */
	@Override
	protected ElementItem[] toArray(ArrayList<ElementItem> array) {
		// A zero-length array lets toArray allocate one of the right size.
		return array.toArray(new ElementItem[0]);
	}
}
