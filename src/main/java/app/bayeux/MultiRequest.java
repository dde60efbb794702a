/*
 * The array constructor validates its items through MessageBase.validate; the single-item
 * constructor wraps one item through MessageBase.wrap without that check. autoRebind starts as an
 * empty OptionalBoolean, and rebind can be set only from code in this package.
 */
package app.bayeux;

import app.util.CompositeCallback;
import app.util.OptionalBoolean;

/**
 * Operation over KeyValueParam items with complete, failure and success callbacks.
 */
public class MultiRequest extends OperationBase {
    KeyValueParam[] items;
    private boolean rebind;
    private CompositeCallback<ActivateResponse> completeCallback;
    private CompositeCallback<ErrorResponse> failureCallback;
    private CompositeCallback<ResultArrayMessage> successCallback;
    private OptionalBoolean autoRebind = new OptionalBoolean();

    public MultiRequest(KeyValueParam[] items) throws Exception {
        setItems(items);
    }

    public OptionalBoolean getAutoRebind() {
        return this.autoRebind;
    }

    boolean isRebind() {
        return this.rebind;
    }

    public CompositeCallback<ActivateResponse> getCompleteCallback() {
        return this.completeCallback;
    }

    public CompositeCallback<ErrorResponse> getFailureCallback() {
        return this.failureCallback;
    }

    public CompositeCallback<ResultArrayMessage> getSuccessCallback() {
        return this.successCallback;
    }

    public KeyValueParam[] getItems() {
        // MessageBase.sort gets the stored array itself, not a copy, so whatever ordering it
        // applies stays in the field for later reads.
        KeyValueParam[] res = this.items;
        MessageBase.sort(res);
        return res;
    }

    public void setAutoRebind(OptionalBoolean value) {
        this.autoRebind = value;
    }

    void setRebind(boolean value) {
        this.rebind = value;
    }

    public void setFailureCallback(CompositeCallback<ErrorResponse> value) {
        this.failureCallback = value;
    }

    public void setSuccessCallback(CompositeCallback<ResultArrayMessage> value) {
        this.successCallback = value;
    }

    public void setItem(KeyValueParam value) throws Exception {
        // No validation here, unlike setItems.
        this.items = MessageBase.wrap(value);
    }

    public void setItems(KeyValueParam[] value) throws Exception {
        // Validation runs before assignment, so a rejected array leaves the earlier items in
        // place.
        MessageBase.validate(value);
        this.items = value;
    }

    public MultiRequest(KeyValueParam item) throws Exception {
        setItem(item);
    }
}
