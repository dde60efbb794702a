/*
 * Constructor ignores its options argument and only calls d0.b with "common".
 */
package com.google.mlkit.common.internal.a;

import d.b.a.b.f.i.d0;
import d.b.e.a.c.i_2;

public final class a {
    public a(i_2 options) {
        d0.b("common");
    }
}
