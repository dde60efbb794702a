/*
 * Stores two strings, an int passed through o_2.a, and a flag byte, with one shared default
 * instance. w answers numbered requests with that byte, a c3.u result, new objects or the default.
 */
package d.b.f.a.a;

import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.p4;

public final class p extends c3<p, m_2> implements p4 {
    static final p zza;
    private int zze;
    private boolean zzi;
    private int zzg;
    /**
     * Starts at 2. w's default branch sets it to 1 for a non-null obj and 0 otherwise, e.g. w(2,
     * null, null) stores 0, and w(1, …) then returns it.
     */
    private byte zzj = 2;
    private String zzf = "";
    private String zzh = "";

    private p() {
    }

    // Dispatch on the generated-message operation code
    @Override
    protected final Object w(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return Byte.valueOf(this.zzj);
            case 2:
                return c3.u(zza, "", new Object[]{"", "", "", n_2.a, "", ""});
            case 3:
                return new p();
            case 4:
                return new m_2(null);
            case 5:
                return zza;
            case 1:
            default:
                this.zzj = (byte) (obj == null ? 0 : 1);
                return null;
        }
    }

    public static p y() {
        return zza;
    }

    public final String A() {
        return this.zzf;
    }

    public final int B() {
        // When o_2.a gives 0, B reports 1, so B never returns 0.
        int a = o_2.a(this.zzg);
        return a == 0 ? 1 : a;
    }

    public final String z() {
        return this.zzh;
    }

    static {
        // Runs once at class load and creates the single default instance that y() and w case 5
        // return, then passes it with the class to c3.v.
        p instance = new p();
        zza = instance;
        c3.v(p.class, instance);
    }
}
