/*
 * A RequestBase subtype with a package-level reportError method that takes an exception.
 */
package app.bayeux;

public class ErrorMessage extends RequestBase {
    void reportError(Exception e) {
    }
}
