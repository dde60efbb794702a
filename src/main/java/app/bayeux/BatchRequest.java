/*
 * Request holding KeyValueParam items, with getters for its success and complete callbacks; items
 * pass MessageBase.validate before they are stored.
 */
package app.bayeux;

import app.util.CompositeCallback;

public class BatchRequest extends OperationBase {
    KeyValueParam[] items;
    private CompositeCallback<ConnectionResponse> successCallback;
    private CompositeCallback<DataResponse> completeCallback;

    public BatchRequest(KeyValueParam[] items) throws Exception {
        setItems(items);
    }

    public CompositeCallback<ConnectionResponse> getSuccessCallback() {
        return this.successCallback;
    }

    public CompositeCallback<DataResponse> getCompleteCallback() {
        return this.completeCallback;
    }

    /**
     * Validation runs before assignment, so a rejected array leaves the earlier items in place.
     */
    public void setItems(KeyValueParam[] value) throws Exception {
        MessageBase.validate(value);
        this.items = value;
    }
}
