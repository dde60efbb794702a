/*
 * Holds classifier settings as a c3 subclass with one shared default instance, which is created
 * and handed to c3.v when the class loads. Outside code cannot construct it and gets a
 * ClassifierOptionsBuilder from newBuilder instead; that builder's setters write the two a2 fields
 * and mark them in bitField. The w method answers c3 by number with a marker byte, the c3.u
 * result, a new instance, a new builder or the default.
 */
package app.vision.config;

import d.b.a.b.f.k.a2;
import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.p4;

public final class ClassifierOptions extends c3<ClassifierOptions, ClassifierOptionsBuilder> implements p4 {
    /**
     * ClassifierOptionsBuilder ORs in 2 for inputData and 8 for modelBytes, so setting both leaves
     * 10.
     */
    int bitField;
    private String name;
    a2 inputData;
    private String description;
    a2 modelBytes;
    private float alpha;
    private float beta;
    private float threshold;
    private float maxScore;
    private int type;

    @Override
    protected final Object w(int methodToInvoke, Object arg0, Object arg1) {
        // Subtracting 1 maps methodToInvoke 4 to case 3, a fresh instance, while 2 and any value
        // from 7 up fall to default and return null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;

            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", "", "", "", "", ""};
                return c3.u(defaultInstance, "", objects);

            case 3:
                return new ClassifierOptions();

            case 4:
                return new ClassifierOptionsBuilder(null);

            case 5:
                return defaultInstance;

            default:
                return null;
        }
    }

    private ClassifierOptions() {
        super();
        this.name = "";
        // Both a2 fields start from this same a2.f0 value.
        a2 empty = a2.f0;
        this.inputData = empty;
        this.description = "";
        this.modelBytes = empty;
        this.alpha = 0.25f;
        this.beta = 0.25f;
        this.threshold = 0.5f;
        this.maxScore = 0.85f;
        this.type = 1;
    }

    static final ClassifierOptions defaultInstance;

    static {
        ClassifierOptions classifierOptions = new ClassifierOptions();
        defaultInstance = classifierOptions;
        // Every builder constructor reads defaultInstance, so it must be assigned here before any
        // builder exists.
        c3.v(ClassifierOptions.class, classifierOptions);
    }

    public static ClassifierOptionsBuilder newBuilder() {
        // h() is called on the shared default, and its result must be a ClassifierOptionsBuilder
        // or the cast throws ClassCastException.
        return (ClassifierOptionsBuilder) defaultInstance.h();
    }
}
