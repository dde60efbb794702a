/*
 * A singleton whose b accepts an int exactly when t.a returns nonzero; r's w refers to it.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.g3;

final class s implements g3 {
    static final g3 a = new s();

    private s() {
    }

    @Override
    public final boolean b(int i) {
        return t.a(i) != 0;
    }
}
