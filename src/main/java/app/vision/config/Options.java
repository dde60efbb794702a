/*
 * Top-level settings object joining one TrackerOptions and one ClassifierOptions, each set only
 * through OptionsBuilder, which also records them in bitField. Like the other option types, it
 * keeps a single default instance registered with c3.v at class load. Its w method returns, by
 * number, a marker byte, the c3.u result, a new Options, a new OptionsBuilder or that default.
 */
package app.vision.config;

import androidx.annotation.RecentlyNonNull;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.p4;

public final class Options extends c3<Options, OptionsBuilder> implements p4 {
    /**
     * Both fields start null; OptionsBuilder sets tracker with bit 1 and classifier with bit 2 of
     * bitField.
     */
    TrackerOptions tracker;
    ClassifierOptions classifier;
    int bitField;

    @Override
    @RecentlyNonNull
    protected final Object w(int methodToInvoke, @RecentlyNonNull Object arg0, @RecentlyNonNull Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;

            case 2:
                return c3.u(defaultInstance, "", new Object[]{"", "", "",});

            case 3:
                return new Options();

            case 4:
                return new OptionsBuilder(null);

            case 5:
                return defaultInstance;

            default:
                return null;
        }
    }

    static final Options defaultInstance;

    static {
        Options options = new Options();
        defaultInstance = options;
        c3.v(Options.class, options);
    }

    private Options() {
        super();
    }

    public static OptionsBuilder newBuilder() {
        return (OptionsBuilder) defaultInstance.h();
    }
}
