package app.media;

import java.util.ArrayList;

/**
 * A list of items that belongs to an owner. Subclasses supply the typed array.
 */
public abstract class TypedList<T, TOwner, TFrame, TBuffer, TCollection, TFormat, TList extends TypedList<T, TOwner, TFrame, TBuffer, TCollection, TFormat, TList>> {
	private TOwner owner;
	private ArrayList<T> items = new ArrayList<T>();

	protected TypedList(TOwner owner) {
		this.owner = owner;
	}

	public TOwner getOwner() {
		return owner;
	}

	public void add(T item) {
		items.add(item);
	}

	public boolean remove(T item) {
		return items.remove(item);
	}

	public T[] toArray() {
		return toArray(items);
	}

	protected abstract T[] toArray(ArrayList<T> list);
}
