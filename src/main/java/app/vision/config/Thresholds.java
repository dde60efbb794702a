/*
 * Stores two h3 value lists plus a minimum and maximum, filled by ThresholdsBuilder and gathered
 * into ThresholdSets. The h3 lists come from c3.n() in the constructor, while minimum and maximum
 * start at 0 and are marked in bitField when set. A default instance is registered through c3.v at
 * class load, and w returns, by number, a marker byte, the c3.u result, a new instance, a new
 * builder or that default.
 */
package app.vision.config;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.h3;
import d.b.a.b.f.k.p4;

public final class Thresholds extends c3<Thresholds, ThresholdsBuilder> implements p4 {
    h3 lowThresholds;
    h3 highThresholds;
    /**
     * Bit 1 marks minimum and bit 2 marks maximum, so setting both gives 3; the h3 lists have no
     * bit.
     */
    int bitField;
    int minimum;
    int maximum;
    private int lowerLimit;
    private int upperLimit;

    @Override
    protected final Object w(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;

            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", "", ""};
                return c3.u(defaultInstance, "", objects);

            case 3:
                return new Thresholds();

            case 4:
                return new ThresholdsBuilder(null);

            case 5:
                return defaultInstance;

            default:
                return null;
        }
    }

    private Thresholds() {
        super();
        this.lowThresholds = c3.n();
        this.highThresholds = c3.n();
    }

    static final Thresholds defaultInstance;

    static {
        Thresholds thresholds = new Thresholds();
        defaultInstance = thresholds;
        c3.v(Thresholds.class, thresholds);
    }

    public static ThresholdsBuilder newBuilder() {
        return (ThresholdsBuilder) defaultInstance.h();
    }
}
