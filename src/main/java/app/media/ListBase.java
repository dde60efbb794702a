package app.media;

import java.util.ArrayList;

/**
 * Thread-safe list base. TCollection is the concrete subclass. Subclasses create the typed array
 * in toArray and may hook addItem/removeItem, which run for every item added or removed.
 */
public abstract class ListBase<T, TCollection extends ListBase<T, TCollection>> {

	private ArrayList<T> items = new ArrayList<T>();

	private Object lock = new Object();

	protected ListBase() {
	}

	/**
	 * Creates the typed array of the given items.
	 */
	protected abstract T[] toArray(ArrayList<T> items);

	/**
	 * Adds the item to the list; called for each added item.
	 */
	protected void addItem(T item) {
		synchronized (lock) {
			items.add(item);
		}
	}

	/**
	 * Removes the item from the list; called for each removed item.
	 */
	protected void removeItem(T item) {
		synchronized (lock) {
			items.remove(item);
		}
	}

	public void add(T item) {
		addItem(item);
	}

	public void addMany(T[] values) {
		for (T value : values) {
			addItem(value);
		}
	}

	/**
	 * Adds the item at the front of the list.
	 */
	public void push(T item) {
		synchronized (lock) {
			items.add(0, item);
		}
	}

	public boolean remove(T item) {
		if (!contains(item)) {
			return false;
		}
		removeItem(item);
		return true;
	}

	public void removeAll() {
		for (T value : getValues()) {
			removeItem(value);
		}
	}

	public void clear() {
		removeAll();
	}

	public boolean contains(T item) {
		synchronized (lock) {
			return items.contains(item);
		}
	}

	public int getCount() {
		synchronized (lock) {
			return items.size();
		}
	}

	/**
	 * A snapshot of the items; later changes do not show in it.
	 */
	public T[] getValues() {
		synchronized (lock) {
			return toArray(new ArrayList<T>(items));
		}
	}

	/**
	 * Null when the list is empty.
	 */
	public T getFirst() {
		synchronized (lock) {
			return items.isEmpty() ? null : items.get(0);
		}
	}

	/**
	 * Null when the list is empty.
	 */
	public T getLast() {
		synchronized (lock) {
			return items.isEmpty() ? null : items.get(items.size() - 1);
		}
	}
}
