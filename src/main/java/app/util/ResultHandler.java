/*
 * A callback base that receives a result together with reason and message strings.
 */
package app.util;

public abstract class ResultHandler<T> {

    public abstract void handle(T data, String reason, String message);

}
