/*
 * A w2 subclass bound to y.zza; y's w creates it for request 5.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class x extends w2<y, x> implements p4 {
    x(b_2 marker) {
        super(y.zza);
    }
}
