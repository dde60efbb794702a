/*
 * Creates an empty java.util.Stack and reports a stack's element count.
 */
package app.util;

import java.util.Stack;

public class StackUtils {

    public static <T> Stack<T> newStack(int capacity) {
        return new Stack<T>();
    }

    public static <T> int sizeOf(Stack<T> stack) {
        return stack.size();
    }

}
