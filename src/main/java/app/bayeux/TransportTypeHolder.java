/*
 * NullableValue typed for TransportType; getTransportType returns the inherited value field as is.
 */
package app.bayeux;

import app.util.NullableValue;

public class TransportTypeHolder extends NullableValue<TransportType> {
    public TransportTypeHolder() {
    }

    public TransportType getTransportType() {
        return this.value;
    }

    public TransportTypeHolder(TransportType value) {
        super(value);
    }
}
