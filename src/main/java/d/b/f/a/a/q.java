/*
 * Holds an r and, through s, replaces the element at index i of that r's zzt list, returning
 * itself so calls can be chained.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.k3;
import d.b.a.b.f.k.p4;
import d.b.a.b.f.k.w2;

public final class q extends w2<r, q> implements p4 {
    private q() {
        super(r.zza);
    }

    public final q s(int i, g_2 element) {
        if (this.g0_2) {
            q();
            this.g0_2 = false;
        }
        r message = (r) this.f0;
        // A null element throws NullPointerException here, before the list is touched.
        element.getClass();
        k3<g_2> list = message.zzt;
        if (!list.zzc()) {
            message.zzt = c3.s(list);
        }
        message.zzt.set(i, element);
        return this;
    }

    q(b_2 marker) {
        super(r.zza);
    }
}
