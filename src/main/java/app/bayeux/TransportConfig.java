/*
 * Holds one transport's settings: a host list, an optional interval and an optional reconnect
 * action. Each setter reports the change through markChanged(true) on ObservableParent. interval
 * and reconnect start as empty holders rather than null, which BayeuxCodec.fillTransport depends
 * on.
 */
package app.bayeux;

import app.util.ObservableParent;
import app.util.OptionalInt;

public class TransportConfig extends ObservableParent {


    private String[] hosts;
    private OptionalInt interval = new OptionalInt();
    private ValueHolder reconnect = new ValueHolder();

    public String[] getHosts() {
        return this.hosts;
    }

    public OptionalInt getInterval() {
        return this.interval;
    }
    public ValueHolder getReconnect() {
        return this.reconnect;
    }


    public void setHosts(String[] hosts) {
        this.hosts = hosts;
        super.markChanged(true);
    }

    public void setInterval(OptionalInt interval) {
        this.interval = interval;
        super.markChanged(true);
    }


    public void setReconnect(ValueHolder reconnect) {
        this.reconnect = reconnect;
        super.markChanged(true);
    }

    public TransportConfig() {

    }
}
