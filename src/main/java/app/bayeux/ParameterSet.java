/*
 * Holds named KeyValueParam entries in a HashMap, which starts empty, and an options Uuid, which
 * starts null; the static methods build sets from strings through BayeuxCodec.
 */
package app.bayeux;

import app.util.ObservableParent;
import app.util.Uuid;

import java.util.HashMap;

public class ParameterSet extends ObservableParent {
    private HashMap<String, KeyValueParam> parameters;
    private Uuid options;

    public ParameterSet() {
        setParameters(new HashMap<String, KeyValueParam>());
    }

    public static ParameterSet parseOne(String value) {
        return BayeuxCodec.parseBindingList(value);
    }

    /**
     * Returns several sets from one string, delegating all parsing to
     * BayeuxCodec.parseBindingArray.
     */
    public static ParameterSet[] parseMany(String value) {
        return BayeuxCodec.parseBindingArray(value);
    }

    public HashMap<String, KeyValueParam> getParameters() {
        return this.parameters;
    }

    public Uuid getOptions() {
        return this.options;
    }

    public void setParameters(HashMap<String, KeyValueParam> value) {
        this.parameters = value;
    }

    public void setOptions(Uuid value) {
        this.options = value;
    }
}
