/*
 * A w2 subclass bound to a0.zza, created only through its package-private constructor.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class z extends w2<a0, z> implements p4 {
    z(b_2 marker) {
        super(a0.zza);
    }
}
