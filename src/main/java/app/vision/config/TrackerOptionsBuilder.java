/*
 * Sets the model data and the nested ThresholdSets of a TrackerOptions, and each setter returns
 * the builder for chaining. setThresholdSets takes a ThresholdSetsBuilder, and the object its
 * zzl() returns at that moment is what gets stored.
 */
package app.vision.config;

import d.b.a.b.f.k.a2;
import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class TrackerOptionsBuilder extends w2<TrackerOptions, TrackerOptionsBuilder> implements p4 {

    private TrackerOptionsBuilder () {
        super(TrackerOptions.defaultInstance);
    }

    public final TrackerOptionsBuilder setThresholdSets(ThresholdSetsBuilder builder) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        TrackerOptions thresholdSets = (TrackerOptions)this.f0;
        // A null builder throws NullPointerException at this call, and a null result throws below,
        // both before the options change.
        ThresholdSets buildPartial = builder.zzl();
        if (buildPartial == null) {
            throw null;
        }
        thresholdSets.thresholdSets = buildPartial;
        thresholdSets.bitField |= 32;
        return this;
    }

    public final TrackerOptionsBuilder setModelData(a2 value) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        TrackerOptions trackerOptions = (TrackerOptions)this.f0;
        // The null check comes before any write, so a failed call changes neither modelData nor
        // bitField.
        if (value == null) {
            throw null;
        }
        trackerOptions.modelData = value;
        trackerOptions.bitField |= 2;
        return this;
    }

    // Lets the message create builders through its package.
    TrackerOptionsBuilder(TrackerOptionsAccess marker) {
        super(TrackerOptions.defaultInstance);
    }
}
