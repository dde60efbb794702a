package app.media;

/**
 * Walks a chain of list nodes. moveNext() moves to the next node and says whether there is one;
 * next(), getValue() and getNode() then give that current node and its value.
 */
public class NodeIterator<T> {
	private ListNode<T> first;
	private ListNode<T> current;
	private boolean started;

	public NodeIterator(ListNode<T> head) {
		this.first = head;
	}

	public boolean moveNext() {
		if (!started) {
			started = true;
			current = first;
		} else if (current != null) {
			current = current.getNext();
		}
		return current != null;
	}

	public T next() {
		return getValue();
	}

	public T getValue() {
		return current == null ? null : current.getValue();
	}

	public ListNode<T> getNode() {
		return current;
	}
}
