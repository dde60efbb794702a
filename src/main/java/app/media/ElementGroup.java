/*
 * Pairs a SetupRole header with an array of Component elements, both set by the constructor and
 * replaceable through setters; getFirst passes the current array to MiscUtils.firstElement.
 */
package app.media;

public class ElementGroup {
	
	private Component[] elements;
	private SetupRole header;

	public void setElements(Component[] elements) {
		this.elements = elements;
	}

	public void setHeader(SetupRole option) {
		header = option;
	}

	public ElementGroup(SetupRole option, Component[] section) {
		setHeader(option);
		setElements(section);
	}

	public Component getFirst() {
		return MiscUtils.firstElement(getElements());
	}

	public Component[] getElements() {
		return elements;
	}

	public SetupRole getHeader() {
		return header;
	}
}
