/*
 * Doubly linked list of ListNode values that tracks its head, tail and element count. Every
 * insertion links the new node both ways and raises the count, and every removal unlinks a node
 * and lowers the count, so size() stays in step without walking the list. Iteration starts a
 * NodeIterator from the head.
 */
package app.media;

public class NodeList<T>
{
    /**
     * @type app.media.ListNode<T>
     * @link aggregation
     * @associates <{app.media.ListNode<T>}>
     * @supplierCardinality 0..1
     * @label head
     */
    private ListNode<T> head;
    private void setHead(ListNode<T> value)
    {
        head = value;
    }
    public ListNode<T> getHead()
    {
        return head;
    }

    /**
     * @type app.media.ListNode<T>
     * @link aggregation
     * @associates <{app.media.ListNode<T>}>
     * @supplierCardinality 0..1
     * @label tail
     */
    private ListNode<T> tail;
    private void setTail(ListNode<T> value)
    {
        tail = value;
    }
    public ListNode<T> getTail()
    {
        return tail;
    }

    private int count;

    public NodeList()
    {
    }

    /**
     * Example: with A <-> B, insertAfter(A, x) yields A <-> x <-> B; inserting after the tail
     * makes the new node the tail. The existing node is assumed to belong to this list.
     */
    public ListNode<T> insertAfter(ListNode<T> existingNode, T newNode)
    {
        if (existingNode == null) throw new RuntimeException(new Exception("Node cannot be null."));

        ListNode<T> node = new ListNode<T>(newNode);
        node.setPrevious(existingNode);
        node.setNext(existingNode.getNext());

        if (existingNode.getNext() != null)
        {
            existingNode.getNext().setPrevious(node);
        }
        existingNode.setNext(node);

        if (node.getNext() == null)
        {
            setTail(node);
        }

        count++;

        return node;
    }

    /**
     * On an empty list the new node becomes both head and tail; either way the new head is
     * returned.
     */
    public ListNode<T> prepend(T item)
    {
        if (getHead() == null)
        {
            setHead(new ListNode<T>(item));
            setTail(getHead());
        }
        else
        {
            ListNode<T> oldHead = getHead();
            setHead(new ListNode<T>(item));
            getHead().setNext(oldHead);
            oldHead.setPrevious(getHead());
        }

        count++;

        return getHead();
    }

    public void append(T item)
    {
        if (getHead() == null)
        {
            setHead(new ListNode<T>(item));
            setTail(getHead());
        }
        else
        {
            ListNode<T> tail = getTail();
            tail.setNext(new ListNode<T>(item));
            setTail(tail.getNext());
            getTail().setPrevious(tail);
        }

        count++;
    }

    /**
     * Only the list's references and count are reset; the nodes still hold their links to each
     * other.
     */
    public void clear()
    {
        setHead(null);
        setTail(null);
        count = 0;
    }

    public int size()
    {
        return count;
    }

    public NodeIterator<T> iterator()
    {
        return new NodeIterator<T>(getHead());
    }

    /**
     * Compares by identity (==), not equals, and removes only the first match; an absent value
     * leaves the list unchanged.
     */
    public void remove(T value)
    {
        NodeIterator<T> iterator = this.iterator();
        while (iterator.moveNext())
        {
            T itValue = (T)iterator.getValue();
            if (itValue == value)
            {
                this.removeNode(iterator.getNode());
                break;
            }
        }
    }

    /**
     * The node must currently be in this list, because the count is lowered without any check.
     */
    public void removeNode(ListNode<T> node)
    {
        ListNode<T> previous = node.getPrevious();
        ListNode<T> next = node.getNext();

        // A single-node list ends with both head and tail null.
        if (ProfileUtil.isSame(this.getHead(), node)) setHead(next);
        if (ProfileUtil.isSame(this.getTail(), node)) setTail(previous);

        if (next != null) next.setPrevious(previous);
        if (previous != null) previous.setNext(next);

        node.setNext(null);
        node.setPrevious(null);

        this.count--;
    }

}
