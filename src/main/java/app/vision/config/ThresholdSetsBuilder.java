/*
 * Collects Thresholds entries one call at a time. Each addThresholds call passes the zzl() result
 * of the given ThresholdsBuilder to add on the stored list, so calls with A then B pass A then B.
 */
package app.vision.config;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.k3;
import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class ThresholdSetsBuilder extends w2<ThresholdSets, ThresholdSetsBuilder> implements p4 {

    private ThresholdSetsBuilder () {
        super(ThresholdSets.defaultInstance);
    }

    public final ThresholdSetsBuilder addThresholds(ThresholdsBuilder builder) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        ThresholdSets thresholdSets =  (ThresholdSets)this.f0;
        Thresholds buildPartial = builder.zzl();
        // A null builder already threw NullPointerException at the zzl() call, and a null result
        // throws here, before the list is touched.
        if (buildPartial == null) {
            throw null;
        }
        k3<Thresholds> thresholds =  thresholdSets.thresholdSets;
        // If zzc() reports false, the field is first replaced by c3.s(thresholds), so add always
        // goes to the list now stored in the field rather than the local reference.
        if (!thresholds.zzc()) {
            thresholdSets.thresholdSets = c3.s(thresholds);
        }
        thresholdSets.thresholdSets.add(buildPartial);
        return this;
    }

    // Lets the message create builders through its package.
    ThresholdSetsBuilder(ThresholdSetsAccess marker) {
        super(ThresholdSets.defaultInstance);
    }
}
