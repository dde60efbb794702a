/*
 * Thin static wrappers over ArrayList operations.
 */
package app.util;

import java.util.ArrayList;

public class ListUtils {
    public static <T> void addAll(ArrayList<T> list, Iterable<T> items){
        for (T item : items){
            list.add(item);
        }
    }
    public static <T> int size(ArrayList<T> list){
        return list.size();
    }
    /**
     * The int parameter selects remove(int), so this removes by position and throws
     * IndexOutOfBoundsException when the index is out of range.
     */
    public static <T> void removeAt(ArrayList<T> list,int  index){
        list.remove(index);
    }
    public static<T> ArrayList<T> asList(ArrayList<T>  list){
        return list;
    }
    }
