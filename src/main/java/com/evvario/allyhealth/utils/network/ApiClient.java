/*
 * Holds one shared Retrofit instance and its ApiService in static fields. They are built when the
 * class is first used, from the stored endpoint URL, a lenient Gson converter, an RxJava call
 * adapter and an OkHttp client from createHttpClient. recreateClient rebuilds both from
 * ConsultationConfig's URL, so callers that kept an earlier api reference keep using the old base
 * URL.
 */
package com.evvario.allyhealth.utils.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    static Gson gson;
    public static Retrofit retrofit = null;
    public static ApiService api;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept some malformed JSON instead of throwing; recreateClient
        // reuses the same gson instance.
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in '/', and any exception in this
        // static block fails class initialization, leaving ApiClient unusable.
        builder.baseUrl(new PreferenceStore(AllyHealthApplication.getAppContext()).getEndPointUrl());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.client(createHttpClient());
        retrofit = builder.build();
        api = retrofit.create(ApiService.class);
    }

    /**
     * Rebuilds the client from ConsultationConfig's URL instead of the stored endpoint. retrofit
     * is nulled first; if a step throws, the failure is logged and the previous retrofit is
     * restored alongside the previous api.
     */
    public static void recreateClient() {
        Retrofit previous = retrofit;
        try {
            retrofit = null;
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(ConsultationConfig.getInstance().getEndPointUrl());
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            builder.client(createHttpClient());
            retrofit = builder.build();
            api = retrofit.create(ApiService.class);
        } catch (Exception e) {
            retrofit = previous;
            Log.d("Error: ", e.toString());
        }
    }

    /**
     * Each call builds a separate client with 90-second connect, write and read timeouts.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(90, TimeUnit.SECONDS);
        builder.writeTimeout(90, TimeUnit.SECONDS);
        builder.readTimeout(90, TimeUnit.SECONDS);
        // Every request gets the three fixed headers before it proceeds; the app header value is
        // also logged through java.util.logging.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                builder.addHeader("app", "carewell");
                builder.addHeader("app-version", String.valueOf(82));
                builder.addHeader("platform", "android");
                Request request = builder.build();
                Logger.getLogger(request.toString()).info("header request:" + request.header("app"));
                return chain.proceed(request);
            }
        });
        return builder.build();
    }

}
