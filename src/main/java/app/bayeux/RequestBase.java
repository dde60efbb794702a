/*
 * Base for the response types here, adding no members to ContextBase.
 */
package app.bayeux;

public abstract class RequestBase extends ContextBase {
    protected RequestBase() {
    }
}
