/*
 * Exposes only add, isEmpty and poll on a wrapped CallbackQueue, passing each call straight
 * through.
 */
package app.media;

public class SafeQueue<T> {
	private CallbackQueue<T> queue;
	
	public SafeQueue() {
		super();
		queue = new CallbackQueue<T>();
	}
	
	public void add(T obj) {
		queue.add(obj);
	}
	
	public boolean isEmpty() {
		return queue.isEmpty();
	}
	
	public boolean poll(Holder<T> current) {
		return queue.poll(current);
	}
}
