package com.evvario.allyhealth.utils.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.e_2;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;

import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import k.c0;
import k.e0;
import k.g0;
import k.z;

import n.s;

/**
 * Holds one shared service instance. The static block builds it on first use of the class, so the
 * application context must already be available at that point.
 */
public class ApiClient {
    static Gson gson;
    public static s retrofit = null;
    public static ApiService api;

    static {
        e_2 gsonBuilder = new e_2();
        gsonBuilder.e();
        gson = gsonBuilder.b();
        s.b_2 builder = new s.b_2();
        builder.c(new PreferenceStore(AllyHealthApplication.getAppContext()).getEndPointUrl());
        builder.b(n.w.a.a.f(gson));
        builder.a(n.v.a.e_2.d());
        builder.g(createHttpClient());
        retrofit = builder.e();
        api = retrofit.b(ApiService.class);
    }

    /**
     * Rebuilds the client from ConsultationConfig's title instead of the stored endpoint. retrofit
     * is nulled first, so if a step throws, retrofit stays null while api keeps the previous
     * instance.
     */
    public static void recreateClient() {
        try {
            retrofit = null;
            s.b_2 builder = new s.b_2();
            builder.c(ConsultationConfig.getInstance().getTitle());
            builder.b(n.w.a.a.f(gson));
            builder.a(n.v.a.e_2.d());
            builder.g(createHttpClient());
            retrofit = builder.e();
            api = retrofit.b(ApiService.class);
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
    }

    public static c0 createHttpClient() {
        c0.a builder = new c0.a();
        // All three timeouts are set to 90 seconds.
        builder.e(90, TimeUnit.SECONDS);
        builder.L(90, TimeUnit.SECONDS);
        builder.J(90, TimeUnit.SECONDS);
        // Each request is copied, given the app, app-version and platform headers, and the copy is
        // what gets passed to chain.a.
        builder.a(new z() {
            @Override
            public g0 a(z.a chain) {
                e0.a builder = chain.b().i();
                builder.a("app", "carewell");
                builder.a("app-version", String.valueOf(82));
                builder.a("platform", "android");
                e0 request = builder.b();
                Logger.getLogger(request.toString()).info("header request:" + request.d("app"));
                return chain.a(request);
            }
        });
        return builder.c();
    }

}
