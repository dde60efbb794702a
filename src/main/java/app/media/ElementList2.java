package app.media;

/**
 * The streams of a connection, in order.
 */
public class ElementList2 {
	private Element[] elements = new Element[0];

	public ElementList2() {
	}

	public Element[] getElements() {
		return elements;
	}

	public void setElements(Element[] value) {
		elements = value == null ? new Element[0] : value;
	}
}
