/*
 * ChainNode tree in which resolve asks only the first child, recursing down first children. A node
 * with no children yields null.
 */
package app.util;

public class ChainedValue<R> extends ChainNode<ChainedValue<R>> {
    @Override
    public ChainNode createRoot() {
        return asSelf();
    }

    public R resolve() {
        for (ChainedValue<R> child : copyItems()) {
            return child.resolve();
        }
        return null;
    }

    @Override
    public ChainedValue<R> createNode() {
        return new ChainedValue<>();
    }

    public ChainedValue<R> asSelf() {
        return this;
    }
}
