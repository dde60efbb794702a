package app.sdp;

import java.util.ArrayList;

/**
 * The attributes of a session or media description, in order.
 */
public class AttributeList {
	private ArrayList<Attribute> attributes = new ArrayList<Attribute>();

	public AttributeList() {
	}

	public void add(Attribute attribute) {
		attributes.add(attribute);
	}

	public boolean remove(Attribute attribute) {
		return attributes.remove(attribute);
	}

	public Attribute[] toArray() {
		return attributes.toArray(new Attribute[0]);
	}
}
