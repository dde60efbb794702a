/*
 * A first-in, first-out queue where add and poll both lock on the backing list.
 */
package app.media;

import java.util.ArrayList;

class CallbackQueue<T>
{
  private ArrayList<T> items = new ArrayList<T>();

  public CallbackQueue()
  {

  }

  public void add(final T item)
  {
    synchronized (this.items)
    {
      this.items.add(item);
    }
  }

  public int size()
  {
    return ListUtils.size(this.items);
  }

  public boolean isEmpty()
  {
    return this.size() == 0;
  }

  public boolean poll(Holder<T> itemOut)
  {
    synchronized (this.items)
    {
      if (this.isEmpty())
      {
        itemOut.setValue(null);
        return false;
      }

      // toList returns this same list, so the element read here is the one removed next, under the
      // same lock.
      ArrayList<T> items = ListUtils.toList(this.items);
      itemOut.setValue(items.get(0));
      ListUtils.removeAt(this.items, 0);

      return true;
    }
  }
}
