/*
 * Joins two chain nodes with link, or returns whichever one is non-null; two nulls give null.
 */
package app.util;

public class NodeMerger {

    public static <T extends ChainNode<T>> T merge(T value, T item) {
        if (value == null) {
            return item;
        } else if (item == null) {
            return value;
        } else {
            return value.link(item);
        }
    }

}
