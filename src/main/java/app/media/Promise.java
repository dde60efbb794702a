/*
 * Abstract promise for a value of type T. Callers chain success and error callbacks, and the
 * flatMap variants use a Transform to turn the value into another promise.
 */
package app.media;

public abstract class Promise<T> extends Outcome<T> {
	protected Promise() {
		super();
	}

	public abstract Promise<T> catchError(Callback<Exception> callback);

	public abstract Promise<T> then(Callback<T> callback);

	public abstract Promise<T> thenCatch(Callback<T> callback, Callback<Exception> errorHandler);

	public abstract <R> Promise<R> flatMap(Transform<T, Promise<R>> transform);

	public abstract <R> Promise<R> flatMapCatch(Transform<T, Promise<R>> transform, Callback<Exception> errorCallback);
}
