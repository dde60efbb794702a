/*
 * Abstract root type with no state; its protected constructor limits construction to subclasses.
 */
package app.util;

public abstract class AbstractBase {
    protected AbstractBase(){

    }
}
