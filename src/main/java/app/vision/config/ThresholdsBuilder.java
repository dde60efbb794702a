/*
 * Fills a Thresholds. setLowThreshold and setHighThreshold each pass one float to w0 on their h3
 * list, while setMinScale and setMaxScale overwrite an int and mark a bit. Every setter first runs
 * q() and clears g0_2 when that flag is set, then changes the object cast from f0 in place and
 * returns the builder for chaining.
 */
package app.vision.config;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.h3;
import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class ThresholdsBuilder extends w2<Thresholds, ThresholdsBuilder> implements p4 {

    private ThresholdsBuilder () {
        super(Thresholds.defaultInstance);
    }

    public final ThresholdsBuilder setLowThreshold(float value) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        Thresholds lowThresholds = (Thresholds)this.f0;
        h3 values =  lowThresholds.lowThresholds;
        // When zzc() is false, the list is swapped for c3.o(values) before w0 runs, so the value
        // goes to the stored list; setHighThreshold repeats the same steps.
        if (!values.zzc()) {
            lowThresholds.lowThresholds = c3.o(values);
        }
        // This call leaves bitField alone, so low values are not marked there the way minimum and
        // maximum are.
        lowThresholds.lowThresholds.w0(value);
        return this;
    }

    public final ThresholdsBuilder setHighThreshold(float value) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        Thresholds highThresholds = (Thresholds)this.f0;
        h3 values =  highThresholds.highThresholds;
        if (!values.zzc()) {
            highThresholds.highThresholds = c3.o(values);
        }
        highThresholds.highThresholds.w0(value);
        return this;
    }

    public final ThresholdsBuilder setMinScale(int value) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        Thresholds minScale = (Thresholds)this.f0;
        // Bit 1 is for minimum and setMaxScale uses 2, so calling both leaves bitField at 3 in
        // either order.
        minScale.bitField |= 1;
        minScale.minimum = value;
        return this;
    }

    public final ThresholdsBuilder setMaxScale(int value) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        Thresholds maxScale = (Thresholds)this.f0;
        maxScale.bitField |= 2;
        maxScale.maximum = value;
        return this;
    }

    // Lets the message create builders through its package.
    ThresholdsBuilder(ThresholdsAccess marker) {
        super(Thresholds.defaultInstance);
    }
}
