/*
 * Promise that settles once, by resolve or by reject, and runs the callbacks queued through then.
 * Each state change happens under a private lock, and the callbacks run after the lock is
 * released. Each callback is paired by index with a context that receives any exception it throws.
 * A callback added after settling runs at once with the stored value or error. After notifying,
 * all four callback lists are cleared.
 */
package app.media;

import java.util.ArrayList;

public abstract class ResolvablePromise<T> extends Promise<T> implements ErrorHandler {
    private String uniqueKey;
    private Object lock;
    private ArrayList<ErrorHandler> resolveContexts;
    private ArrayList<ErrorHandler> rejectContexts;
    private ArrayList<Callback<T>> resolveCallbacks;
    private ArrayList<Callback<Exception>> rejectCallbacks;

    public ResolvablePromise() {
        // Each promise gets its own key from a generated UUID with the dashes stripped.
        uniqueKey = UuidGenerator.generate().toString().replace("-", "");
        lock = new Object();
        resolveContexts = new ArrayList<ErrorHandler>();
        rejectContexts = new ArrayList<ErrorHandler>();
        resolveCallbacks = new ArrayList<Callback<T>>();
        rejectCallbacks = new ArrayList<Callback<Exception>>();
        // Pending is the only state from which resolve or reject can change anything.
        super.setState(PromiseState.Pending);
    }

    private void addRejectCallback(ErrorHandler context, Callback<Exception> callback) {
        if (rejectContexts == null) {
            rejectContexts = new ArrayList<ErrorHandler>();
        }

        if (rejectCallbacks == null) {
            rejectCallbacks = new ArrayList<Callback<Exception>>();
        }

        // Context and callback are appended together, so the same index finds both during
        // notification.
        rejectContexts.add(context);
        rejectCallbacks.add(callback);
    }

    private void addResolveCallback(ErrorHandler context, Callback<T> callback) {
        if (resolveContexts == null) {
            resolveContexts = new ArrayList<ErrorHandler>();
        }

        if (resolveCallbacks == null) {
            resolveCallbacks = new ArrayList<Callback<T>>();
        }

        resolveContexts.add(context);
        resolveCallbacks.add(callback);
    }

    private void invokeRejectSafely(Callback<Exception> callback, Exception error, ErrorHandler context) {
        try {
            callback.invoke(error);
        } catch (Exception ex) {
            // An exception from the callback rejects the paired context instead of propagating, so
            // one failing callback does not stop the rest.
            context.reject(ex);
        }
    }

    private void notifyRejected(Exception error) {
        if (rejectCallbacks != null) {
            for (int i = 0; i < ListUtils.size(rejectCallbacks); i++) {
                ArrayList<Callback<Exception>> callbacks = rejectCallbacks;
                ListUtils.toList(callbacks);
                // The callback and its context are taken at the same index, relying on the paired
                // appends.
                Callback<Exception> callback = callbacks.get(i);
                ArrayList<ErrorHandler> contexts = rejectContexts;
                ListUtils.toList(contexts);
                ErrorHandler context = contexts.get(i);
                invokeRejectSafely(callback, error, context);
            }
        }

        // Both lists are cleared even on rejection, so the unused resolve callbacks are dropped
        // along with the ones that ran.
        clearCallbacks();
    }

    private void invokeResolveSafely(Callback<T> callback, T data, ErrorHandler context) {
        try {
            callback.invoke(data);
        } catch (Exception ex) {
            context.reject(ex);
        }
    }

    private void notifyResolved(T data) {
        if (resolveCallbacks != null) {
            for (int i = 0; i < ListUtils.size(resolveCallbacks); i++) {
                ArrayList<Callback<T>> callbacks = resolveCallbacks;
                ListUtils.toList(callbacks);
                Callback<T> callback = callbacks.get(i);
                ArrayList<ErrorHandler> contexts = resolveContexts;
                ListUtils.toList(contexts);
                ErrorHandler context = contexts.get(i);
                invokeResolveSafely(callback, data, context);

            }
        }

        clearCallbacks();
    }

    public static <R> Promise<R> rejected(Exception ex) {

        // The promise is rejected before it is returned, so then on it runs the failure callback
        // straight away.
        final ResolvablePromise<R> promise = new RejectedPromise<R>();

        promise.reject(ex);

        return promise;
    }

    private void clearCallbacks() {
        resolveContexts.clear();
        rejectContexts.clear();
        resolveCallbacks.clear();
        rejectCallbacks.clear();
    }

    public static <R> Promise<R> fromCallback(ValueSupplier<Promise<R>> func) {

        try {

            // A null supplier and any exception the supplier throws both come back as a rejected
            // promise instead of propagating.
            if (func == null) {
                throw new RuntimeException(new Exception("callback cannot be null."));
            }

            return func.get();
        } catch (Exception ex) {
            return rejected(ex);
        }
    }

    @Override
    public boolean reject(Exception error) {

        synchronized (lock) {

            // Only a pending promise may settle. A second reject or resolve returns false and
            // leaves the stored value and error unchanged.
            if (!Equality.equal(super.getState(), PromiseState.Pending)) {
                return false;
            }

            super.setError(error);
            super.setState(PromiseState.Rejected);
        }

        // Notification runs outside the lock, so the lock is not held while callbacks run.
        notifyRejected(error);

        return true;
    }

    protected void then(
            ErrorHandler context,
            Callback<T> onSuccess,
            Callback<Exception> onFailure
    ) {

        // The pending check and the queueing happen under the lock, so a settle cannot slip in
        // between them.
        synchronized (lock) {
            if (Equality.equal(super.getState(), PromiseState.Pending)) {
                addResolveCallback(context, onSuccess);
                addRejectCallback(context, onFailure);
                return;
            }
        }

        // This is reached only once the state has left pending, which never changes again, so at
        // most one of the branches below runs.
        if (Equality.equal(super.getState(), PromiseState.Resolved)) {

            // Runs on the caller's thread right away rather than being queued.
            invokeResolveSafely(onSuccess, super.getValue(), context);

            return;
        }

        if (Equality.equal(super.getState(), PromiseState.Rejected)) {

            invokeRejectSafely(onFailure, super.getError(), context);

            return;
        }
    }

    public boolean resolve(T data) {

        synchronized (lock) {

            if (!Equality.equal(super.getState(), PromiseState.Pending)) {
                return false;
            }

            super.setValue(data);
            super.setState(PromiseState.Resolved);
        }

        notifyResolved(data);

        return true;
    }
}
