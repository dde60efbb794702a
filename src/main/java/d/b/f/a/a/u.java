/*
 * A singleton whose b accepts an int exactly when v.a returns nonzero; r's w refers to it.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.g3;

final class u implements g3 {
    static final g3 a = new u();

    private u() {
    }

    @Override
    public final boolean b(int i) {
        return v.a(i) != 0;
    }
}
