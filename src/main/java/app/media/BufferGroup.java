/*
 * Abstract tagged element that stores an array of children and returns that same array.
 */
package app.media;

abstract class BufferGroup extends TaggedElement {
	protected BufferGroup() {
	}

	private TaggedElement[] children;

	public TaggedElement[] getChildren() {
		return this.children;
	}

	public void setChildren(TaggedElement[] value) {
		this.children = value;
	}
}
