/*
 * Holds one process-wide Retrofit instance and its ContentApi proxy in static fields. The static
 * block builds them when the class is first used, taking the base URL from PreferenceStore.
 * reinitialize later replaces both with instances pointed at ConsultationConfig's base URL. Both
 * paths share the lenient Gson instance and get a fresh OkHttp client from createHttpClient.
 * Callers should read ApiClient.api at call time, because a reference taken before reinitialize
 * keeps the old base URL.
 */
package app.network.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;

import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    static Gson gson;
    public static ContentApi api;
    public static Retrofit retrofit;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson accept slightly malformed JSON instead of throwing.
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
        // AllyHealthApplication.getContext() must be usable when this class first loads; an
        // exception here fails class initialization.
        PreferenceStore preferenceStore = new PreferenceStore(AllyHealthApplication.getContext());
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(preferenceStore.getPowerFlexBaseUrl());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(createHttpClient());
        retrofit = builder.build();
        api = retrofit.create(ContentApi.class);
    }

    // Rebuilds the client against the base URL held by ConsultationConfig.
    public static void reinitialize() {
        // api keeps pointing at the previous proxy until the last line, so calls made through it
        // meanwhile still use the old base URL.
        retrofit = null;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ConsultationConfig.getInstance().getPowerFlexBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.client(createHttpClient());
        retrofit = builder.build();
        api = retrofit.create(ContentApi.class);
    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(90L, TimeUnit.SECONDS);
        builder.writeTimeout(90L, TimeUnit.SECONDS);
        builder.readTimeout(90L, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Checks the debuggable flag from the manifest: full request and response bodies are
        // logged only in debuggable builds, and nothing is logged otherwise.
        boolean debuggable = (AllyHealthApplication.getContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        // Adds a "Connection: close" header to every request.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.addHeader("Connection", "close");
                return chain.proceed(requestBuilder.build());
            }
        });
        return builder.build();
    }
}
