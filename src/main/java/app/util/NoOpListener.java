/*
 * Logger2 subclass that discards every message, with or without an error, by overriding both write
 * hooks with empty bodies.
 */
package app.util;

public class NoOpListener extends Logger2 {

    @Override
    protected void write(LogLevel level, String message) {
        // Intentionally do nothing
    }

    @Override
    protected void writeWithError(LogLevel level,
                                  String message,
                                  Exception error) {
        // Intentionally do nothing
    }
}
