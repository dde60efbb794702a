/*
 * Assembles an Options from child builders. setTracker and setClassifier each call zzl() on the
 * given builder at the moment of the call and store the returned object, then mark it in bitField
 * and return this builder for chaining.
 */
package app.vision.config;

import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class OptionsBuilder extends w2<Options, OptionsBuilder> implements p4 {

    private OptionsBuilder () {
        super(Options.defaultInstance);
    }

    public final OptionsBuilder setTracker(TrackerOptionsBuilder builder) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        Options options = (Options)this.f0;
        // A null builder throws NullPointerException at this call, and a null result throws at the
        // check below, both before options changes.
        TrackerOptions buildPartial = builder.zzl();
        if (buildPartial == null) {
            throw null;
        }
        options.tracker = buildPartial;
        options.bitField |= 1;
        return this;
    }

    public final OptionsBuilder setClassifier(ClassifierOptionsBuilder builder) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        Options options = (Options)this.f0;
        ClassifierOptions buildPartial = builder.zzl();
        if (buildPartial == null) {
            throw null;
        }
        options.classifier = buildPartial;
        // With both setters called, bitField is 1 | 2 = 3.
        options.bitField |= 2;
        return this;
    }

    // Lets the message create builders through its package.
    OptionsBuilder(OptionsAccess marker) {
        super(Options.defaultInstance);
    }
}
