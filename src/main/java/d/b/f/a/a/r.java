package d.b.f.a.a;

import d.b.a.b.f.k.a2;
import d.b.a.b.f.k.c3;
import d.b.a.b.f.k.i3;
import d.b.a.b.f.k.j1;
import d.b.a.b.f.k.k3;
import d.b.a.b.f.k.p4;

import java.util.List;

public final class r extends c3<r, q> implements p4 {
    static final r zza;
    private p zzn;
    private g0 zzr;
    k3<g_2> zzt;
    private k3<g_2> zzw;
    private e_2 zzp;
    private byte zzA;
    private k0 zzk;
    private c0 zzq;
    private e0 zzj;
    private l_2 zzo;
    private i_2 zzm;
    private i3 zzu;
    private j1 zzl;
    private y zzs;
    private String zzv;
    private a2 zzz;
    private int zzf;
    private int zzi;
    private double zzy;
    private a2 zzg;
    private int zze;
    private boolean zzx;
    private String zzh;

    private r() {
        this.zzA = 2;
        this.zzg = a2.f0;
        this.zzh = "";
        this.zzt = c3.q();
        this.zzu = c3.p();
        this.zzv = "";
        this.zzw = c3.q();
        this.zzx = true;
        this.zzz = a2.f0;
    }

    public final c0 B() {
        c0 value = this.zzq;
        return value == null ? c0.A() : value;
    }

    public final e0 C() {
        e0 value = this.zzj;
        return value == null ? e0.z() : value;
    }

    public final g0 D() {
        g0 value = this.zzr;
        return value == null ? g0.y() : value;
    }

    public final k0 E() {
        k0 value = this.zzk;
        return value == null ? k0.y() : value;
    }

    public final e_2 F() {
        e_2 value = this.zzp;
        return value == null ? e_2.A() : value;
    }

    public final i_2 G() {
        i_2 value = this.zzm;
        return value == null ? i_2.y() : value;
    }

    public final l_2 H() {
        l_2 value = this.zzo;
        return value == null ? l_2.y() : value;
    }

    public final p I() {
        p value = this.zzn;
        return value == null ? p.y() : value;
    }

    // Dispatch on the generated-message operation code
    @Override
    protected final Object w(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                return Byte.valueOf(this.zzA);
            case 2:
                return c3.u(zza, "", new Object[]{"", "", s.a, "", "", "", u.a, "", "", "", "", "", "", "",
                        g_2.class, "", "", g_2.class, "", "", "", "", "", "", "", ""});
            case 3:
                return new r();
            case 4:
                return new q(null);
            case 5:
                return zza;
            case 1:
            default:
                this.zzA = (byte) (obj == null ? 0 : 1);
                return null;
        }
    }

    public final int y() {
        return this.zzt.size();
    }

    public final j1 z() {
        j1 value = this.zzl;
        return value == null ? j1.y() : value;
    }

    public final a2 J() {
        return this.zzg;
    }

    public final String K() {
        return this.zzh;
    }

    public final List<g_2> L() {
        return this.zzt;
    }

    public final boolean N() {
        return (this.zze & 2048) != 0;
    }

    public final boolean O() {
        return (this.zze & 16) != 0;
    }

    public final boolean P() {
        return (this.zze & 4096) != 0;
    }

    public final boolean Q() {
        return (this.zze & 32) != 0;
    }

    public final boolean R() {
        return (this.zze & 1024) != 0;
    }

    public final boolean S() {
        return (this.zze & 64) != 0;
    }

    public final boolean T() {
        return (this.zze & 128) != 0;
    }

    public final boolean U() {
        return (this.zze & 512) != 0;
    }

    public final boolean V() {
        return (this.zze & 256) != 0;
    }

    public final int W() {
        int a = t.a(this.zzf);
        return a == 0 ? 1 : a;
    }

    public final int x() {
        int a = v.a(this.zzi);
        return a == 0 ? 1 : a;
    }

    static {
        r instance = new r();
        zza = instance;
        c3.v(r.class, instance);
    }
}
