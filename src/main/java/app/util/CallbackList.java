/*
 * ChainNode tree node whose dispatch forwards both arguments to each child in turn. createRoot
 * returns the node itself, and createNode makes a new empty list.
 */
package app.util;

public class CallbackList<T1, T2> extends ChainNode<CallbackList<T1, T2>> {
    @Override
    public ChainNode createRoot() {
        return asSelf();
    }

    public void dispatch(T1 first, T2 second) {
        for (CallbackList<T1, T2> child : copyItems()) {
            child.dispatch(first, second);
        }
    }

    @Override
    public CallbackList<T1, T2> createNode() {
        return new CallbackList<>();
    }

    public CallbackList<T1, T2> asSelf() {
        return this;
    }
}
