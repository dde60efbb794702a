/*
 * Abstract command base that adds no members to ContextBase.
 */
package app.bayeux;

public abstract class AbstractCommand extends ContextBase {
    protected AbstractCommand() {
    }
}
