package app.media;

/**
 * The concrete promise: settled once with resolve or reject. Each chaining method returns a new
 * promise that settles after the given callbacks have run; a rejection is passed on down the
 * chain, and a callback that throws rejects the returned promise.
 */
public class RejectedPromise<T> extends ResolvablePromise<T> {
	public RejectedPromise() {
		super();
	}

	@Override
	public Promise<T> then(Callback<T> callback) {
		return thenCatch(callback, null);
	}

	@Override
	public Promise<T> catchError(Callback<Exception> callback) {
		return thenCatch(null, callback);
	}

	@Override
	public Promise<T> thenCatch(final Callback<T> callback, final Callback<Exception> errorHandler) {
		final RejectedPromise<T> next = new RejectedPromise<T>();
		then(next, new Callback<T>() {
			@Override
			public void invoke(T value) {
				if (callback != null) {
					callback.invoke(value);
				}
				next.resolve(value);
			}
		}, new Callback<Exception>() {
			@Override
			public void invoke(Exception error) {
				if (errorHandler != null) {
					errorHandler.invoke(error);
				}
				next.reject(error);
			}
		});
		return next;
	}

	@Override
	public <R> Promise<R> flatMap(Transform<T, Promise<R>> transform) {
		return flatMapCatch(transform, null);
	}

	@Override
	public <R> Promise<R> flatMapCatch(final Transform<T, Promise<R>> transform, final Callback<Exception> errorCallback) {
		final RejectedPromise<R> next = new RejectedPromise<R>();
		then(next, new Callback<T>() {
			@Override
			public void invoke(T value) {
				Promise<R> inner = transform.invoke(value);
				if (inner == null) {
					next.resolve(null);
					return;
				}
				inner.thenCatch(new Callback<R>() {
					@Override
					public void invoke(R result) {
						next.resolve(result);
					}
				}, new Callback<Exception>() {
					@Override
					public void invoke(Exception error) {
						next.reject(error);
					}
				});
			}
		}, new Callback<Exception>() {
			@Override
			public void invoke(Exception error) {
				if (errorCallback != null) {
					errorCallback.invoke(error);
				}
				next.reject(error);
			}
		});
		return next;
	}
}
