/*
 * Registry of InputFormat entries; toArray turns the list into a typed array.
 */
package app.media;

import java.util.ArrayList;

public class FormatList extends FormatRegistry<InputFormat,FormatList> {
	@Override
	protected InputFormat[] toArray(ArrayList<InputFormat> list) {
		return list.toArray(new InputFormat[0]);
	}
}
