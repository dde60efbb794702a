/*
 * Holds a k3 list of Thresholds entries, the type that TrackerOptionsBuilder.setThresholdSets
 * nests under TrackerOptions. The list starts as c3.q() and changes only through
 * ThresholdSetsBuilder.addThresholds. A default instance is created and handed to c3.v when the
 * class loads, and w returns, by number, a marker byte, the c3.u result, a new instance, a new
 * builder or that default.
 */
package app.vision.config;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.k3;
import d.b.a.b.f.k.p4;

public final class ThresholdSets extends c3<ThresholdSets, ThresholdSetsBuilder> implements p4 {
    k3<Thresholds> thresholdSets;

    @Override
    protected final Object w(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;

            case 2:
                // Unlike the other option types, this array carries Thresholds.class, the element
                // type of thresholdSets.
                Object[] objects = new Object[]{"", Thresholds.class,};
                return c3.u(defaultInstance, "", objects);

            case 3:
                return new ThresholdSets();

            case 4:
                return new ThresholdSetsBuilder(null);

            case 5:
                return defaultInstance;

            default:
                return null;
        }
    }

    private ThresholdSets() {
        super();
        this.thresholdSets = c3.q();
    }

    static final ThresholdSets defaultInstance;

    static {
        ThresholdSets thresholdSets = new ThresholdSets();
        defaultInstance = thresholdSets;
        c3.v(ThresholdSets.class, thresholdSets);
    }

    public static ThresholdSetsBuilder newBuilder() {
        return (ThresholdSetsBuilder) defaultInstance.h();
    }
}
