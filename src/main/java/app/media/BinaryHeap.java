package app.media;

import java.util.ArrayList;

/**
 * Array-backed binary heap ordered by the supplied comparator. An item that compares Negative
 * against another sits nearer the root, so poll and peek return the smallest. offer sifts a new
 * item up from the end. poll moves the last item to the root and sifts it down.
 */
public class BinaryHeap<T> {

    private ArrayList<T> items;
    private BinaryFunction< T, T, Ordering> comparator;

    public BinaryHeap(BinaryFunction < T, T, Ordering > comparator) {
        items = new ArrayList< T > ();
        this.comparator = comparator;
    }

    public T poll() {
        Integer j = ListUtils.size(items) - 1, parentIndex = 0, demotedIndex;
        T parent, toReturn;

        // poll needs a non-empty heap. With one item, the root is overwritten by itself and
        // removed, leaving j at -1 so the loop exits at once.
        toReturn = ListUtils.toList(items).get((int)parentIndex);
        ListUtils.toList(items).set((int)parentIndex, ListUtils.toList(items).get((int)j));
        ListUtils.removeAt(items, (int)j);
        j = j-1;

        //demote down
        while (true) {
            // The children of index p are 2p+1 and 2p+2; for p = 1 they are 3 and 4. A left child
            // beyond j means p is a leaf.
            Integer leftChild = parentIndex * 2 + 1;
            if (leftChild > j)
                break;
            Integer rightChild = leftChild + 1;
            demotedIndex = leftChild;

            //pick the smaller of the children
            if (rightChild <= j && Equality.isEqual(this.comparator.invoke(ListUtils.toList(items).get((int)rightChild), ListUtils.toList(items).get((int)leftChild)), Ordering.Negative))
                demotedIndex = rightChild;

            //swap while the parent is greater than that child
            if (Equality.isEqual(this.comparator.invoke(ListUtils.toList(items).get((int)parentIndex), ListUtils.toList(items).get((int)demotedIndex)), Ordering.Positive)) {
                parent = ListUtils.toList(items).get((int)parentIndex);

                ListUtils.toList(items).set((int)parentIndex, ListUtils.toList(items).get((int)demotedIndex));
                ListUtils.toList(items).set((int)demotedIndex, parent);
            } else break;

            parentIndex = demotedIndex;
        }

        return toReturn;
    }

    public void offer(T item) {
        items.add(item);

        Integer i = ListUtils.size(items) - 1, k;
        T child, parent;

        while (i > 0) {
            // The parent of index i is (i-1)/2; for example, i = 5 and i = 6 both give 2.
            k = (i - 1) / 2;

            // Only a strictly Negative result moves the child up, so equal items keep their
            // places.
            if (Equality.isEqual(this.comparator.invoke(ListUtils.toList(items).get((int)i), ListUtils.toList(items).get((int)k)), Ordering.Negative)) {
                child = ListUtils.toList(items).get((int)i);

                ListUtils.toList(items).set((int)i, ListUtils.toList(items).get((int)k));
                ListUtils.toList(items).set((int)k, child);
            } else break;

            i = k;
        }
    }

    public int size() {
        return ListUtils.size(items);
    }

    public T peek() {
        // Unlike poll, an empty heap gives null here.
        return ListUtils.size(items) == 0 ? null : ListUtils.toList(items).get(0);
    }


}
