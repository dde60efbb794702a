/*
 * A chain node that forwards each dispatched value to every node copyItems returns, in iteration
 * order. Anonymous subclasses elsewhere override dispatch to act on the value themselves.
 */
package app.util;

public class CompositeCallback<T> extends ChainNode<CompositeCallback<T>> {

    public void dispatch(T data) {
        for (CompositeCallback<T> item : this.copyItems()) {
            item.dispatch(data);
        }
    }

    @Override
    public CompositeCallback<T> createNode() {
        return new CompositeCallback<T>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TNode extends ChainNode<TNode>> TNode createRoot() {
        TNode result;
        result = (TNode) self();
        return result;
    }

    public CompositeCallback<T> self() {
        return this;
    }

}
