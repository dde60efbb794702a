/*
 * Abstract request base that adds nothing to AttributeHolder beyond a subclass-only constructor.
 */
package app.util;

public abstract class AbstractRequest extends AttributeHolder{

    protected AbstractRequest(){
    }

}
