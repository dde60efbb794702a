/*
 * Carries tracker settings: model data as an a2, a stages h3 list, a nested ThresholdSets and
 * several numeric defaults set in the private constructor. TrackerOptionsBuilder writes modelData
 * and thresholdSets and marks each in bitField, and OptionsBuilder.setTracker places the result
 * inside Options. The class creates its default instance and passes it to c3.v when it loads. Its
 * w method returns, by number, a marker byte, the c3.u result, a new instance, a new builder or
 * that default.
 */
package app.vision.config;

import d.b.a.b.f.k.a2;
import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.h3;
import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.u6;

public final class TrackerOptions extends c3<TrackerOptions, TrackerOptionsBuilder> implements p4 {
    a2 modelData;
    private h3 stages;
    private u6 extensions;
    /**
     * Null until TrackerOptionsBuilder.setThresholdSets stores a value and sets bit 32.
     */
    ThresholdSets thresholdSets;
    /**
     * setModelData adds 2 and setThresholdSets adds 32, so calling both gives 34.
     */
    int bitField;
    private String label;
    private int maxTracks;
    private float minConfidence;
    private float decayRate;
    private int mode;
    private int inputSize;
    private int numThreads;
    private int pointCount;

    @Override
    protected final Object w(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;

            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", "", "", "", "", "", "", "", "",};
                return c3.u(defaultInstance, "", objects);

            case 3:
                return new TrackerOptions();

            case 4:
                return new TrackerOptionsBuilder(null);

            case 5:
                return defaultInstance;

            default:
                return null;
        }
    }

    /**
     * Fields not assigned here, such as thresholdSets and bitField, keep the Java defaults of null
     * and 0.
     */
    private TrackerOptions() {
        super();
        this.label = "";
        this.modelData = a2.f0;
        this.maxTracks = 10;
        this.minConfidence = 0.5f;
        this.decayRate = 0.05f;
        this.stages = c3.n();
        this.mode = 1;
        this.inputSize = 320;
        this.numThreads = 4;
        this.pointCount = 2;
    }

    static final TrackerOptions defaultInstance;

    static {
        TrackerOptions trackerOptions = new TrackerOptions();
        defaultInstance = trackerOptions;
        c3.v(TrackerOptions.class, trackerOptions);
    }

    public static TrackerOptionsBuilder newBuilder() {
        return (TrackerOptionsBuilder) defaultInstance.h();
    }
}
