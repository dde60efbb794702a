/*
 * Same static setup as ApiClient, but for UcmsApi. The static block builds the Retrofit instance
 * and its proxy on first use of the class, from PreferenceStore's UCMS base URL. reinitialize
 * swaps in new instances built from ConsultationConfig's URL. Both paths share the lenient Gson
 * and create a new OkHttp client each time, and any code holding an earlier api reference keeps
 * the old base URL.
 */
package app.network.ucms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;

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

public class UcmsClient {

    static Gson gson;
    public static UcmsApi api;
    public static Retrofit retrofit;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
        // Needs a usable application context when the class first loads; a failure here leaves the
        // class unusable for the rest of the process.
        PreferenceStore preferenceStore = new PreferenceStore(AllyHealthApplication.getContext());
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(preferenceStore.getUcmsBaseUrl());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(createHttpClient());
        retrofit = builder.build();
        api = retrofit.create(UcmsApi.class);
    }

    // Rebuilds the client against the base URL held by ConsultationConfig.
    public static void reinitialize() {
        // api still refers to the previous proxy until the final line replaces it.
        retrofit = null;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ConsultationConfig.getInstance().getUcmsBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.client(createHttpClient());
        retrofit = builder.build();
        api = retrofit.create(UcmsApi.class);
    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(90L, TimeUnit.SECONDS);
        builder.writeTimeout(90L, TimeUnit.SECONDS);
        builder.readTimeout(90L, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Unlike ApiClient, logging is fixed at BASIC in every build: the request line and the
        // response status with timing and size, with no headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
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
