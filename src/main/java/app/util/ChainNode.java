/*
 * Self-typed node with a lock-guarded child list, which is only copied or extended under that
 * lock.
 */
package app.util;

import java.util.ArrayList;

public abstract class ChainNode<T extends ChainNode<T>> {

    public abstract T createNode();
    public abstract <TNode extends ChainNode<TNode>> TNode createRoot();

    Object lock = new Object();

    ArrayList<T> items = new ArrayList<>();

    /**
     * Taking the snapshot under the lock lets callers iterate it while other threads link items.
     */
    public  ArrayList<T> copyItems() {
        synchronized (lock) {
            ArrayList<T> temp = new ArrayList<>();
            for (T item : items)
                temp.add(item);
            return temp;
        }
    }

    /**
     * On an empty node it returns a new node holding createRoot() then item; otherwise it appends
     * item here and returns a fresh root.
     */
    T link(T item) {
        synchronized (lock) {
            if (this.items.size() == 0) {
                T node = createNode();
                node.items.add(createRoot());
                node.items.add(item);
                return node;
            } else {
                this.items.add(item);
                return this.createRoot();
            }
        }
    }
}
