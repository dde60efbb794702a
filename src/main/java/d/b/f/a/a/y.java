/*
 * Holds a string and a list of c_2 elements, with one default instance made when the class loads.
 * w answers numbered requests with a fixed byte, null, a c3.u result, a new y, a new x or that
 * default.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.k3;
import d.b.a.b.f.k.p4;

public final class y extends c3<y, x> implements p4 {
    static final y zza;
    private int zze;
    private k3<c_2> zzg = c3.q();
    private String zzf = "";

    private y() {
    }

    // Dispatch on the generated-message operation code
    @Override
    protected final Object w(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                // Unlike p and r, y keeps no flag byte, so this case always answers 1.
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return c3.u(zza, "", new Object[]{"", "", "", c_2.class});
            case 3:
                return new y();
            case 4:
                return new x(null);
            case 5:
                return zza;
        }
    }

    static {
        // Made once at class load, this is the instance w returns for request 6, and it is passed
        // with the class to c3.v.
        y instance = new y();
        zza = instance;
        c3.v(y.class, instance);
    }
}
