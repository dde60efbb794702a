/*
 * Static helpers that wrap basic ArrayList operations: bulk add from an iterable or an array,
 * building a presized list from an array, size, insert and remove by index.
 */
package app.media;

import java.util.ArrayList;

public class ListUtils
{
  public static <T> void addAll(ArrayList<T> list, Iterable<T> items)
  {
    for (T item : items)
    {
      list.add(item);
    }
  }

  public static <T> void addAllArray(ArrayList<T> list, T[] items)
  {
    for (T item : items)
    {
      list.add(item);
    }
  }

  public static <T> ArrayList<T> listOf(T[] items)
  {
    ArrayList<T> list = new ArrayList<T>(items.length);

    for (T item : items)
    {
      list.add(item);
    }

    return list;
  }

  public static <T> int size(ArrayList<T> list)
  {
    return list.size();
  }

  public static <T> void insert(ArrayList<T> list, int index, T item)
  {
    list.add(index, item);
  }

  public static <T> void removeAt(ArrayList<T> list, int index)
  {
    list.remove(index);
  }

  /**
   * Returns the very list passed in, not a copy, so changes made through the result alter the
   * argument.
   */
  public static <T> ArrayList<T> toList(ArrayList<T> list)
  {
    return list;
  }
}
