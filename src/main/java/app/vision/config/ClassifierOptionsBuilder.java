/*
 * Fills in a ClassifierOptions through chained setters that each return the same builder. Every
 * setter first runs q() and clears g0_2 when that flag is set, then writes into the object cast
 * from f0 and ORs its own bit into bitField.
 */
package app.vision.config;

import d.b.a.b.f.k.a2;
import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class ClassifierOptionsBuilder extends w2<ClassifierOptions, ClassifierOptionsBuilder> implements p4 {

    private ClassifierOptionsBuilder () {
        super(ClassifierOptions.defaultInstance);
    }

    public final ClassifierOptionsBuilder setModelBytes(a2 value) {
        // The g0_2 check comes before the cast below, so the write lands on whatever f0 holds
        // after q() runs.
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        ClassifierOptions classifierOptions = (ClassifierOptions)this.f0;
        // A null value throws NullPointerException here, before bitField or the field changes.
        if (value == null) {
            throw null;
        }
        classifierOptions.bitField |= 8;
        classifierOptions.modelBytes = value;
        return this;
    }

    public final ClassifierOptionsBuilder setInputData(a2 value) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        ClassifierOptions classifierOptions = (ClassifierOptions)this.f0;
        if (value == null) {
            throw null;
        }
        // Bit 2 is separate from the 8 used by setModelBytes, so the two marks combine.
        classifierOptions.bitField |= 2;
        classifierOptions.inputData = value;
        return this;
    }

    // Lets the message create builders through its package.
    ClassifierOptionsBuilder(ClassifierOptionsAccess marker) {
        super(ClassifierOptions.defaultInstance);
    }
}
