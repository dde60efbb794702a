/*
 * A chain node that resolves an item by handing it to the first node that copyItems returns.
 */
package app.util;

import java.util.Iterator;

public class ChainedResolver<T, R> extends ChainNode<ChainedResolver<T, R>> {

    public R resolve(T item) {
        Iterator<ChainedResolver<T, R>> enumerator = this.copyItems().iterator();
        // Only the first node is asked; with no nodes the result is null.
        if (enumerator.hasNext()) {
            return enumerator.next().resolve(item);
        }

        return (R) null;
    }

    @Override
    public ChainedResolver<T, R> createNode() {
        return new ChainedResolver<T, R>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TNode extends ChainNode<TNode>> TNode createRoot() {
        TNode result;
        result = (TNode) self();
        return result;
    }

    public ChainedResolver<T, R> self() {
        return this;
    }

}
