/*
 * A w2 subclass bound to a.zza, created only through its package-private constructor.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class w extends w2<a, w> implements p4 {
    w(b_2 marker) {
        super(a.zza);
    }
}
