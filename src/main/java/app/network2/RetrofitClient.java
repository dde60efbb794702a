/*
 * Builds one shared Retrofit instance for the drug pricing service the first time the class is
 * used. It pairs a lenient Gson converter and an RxJava call adapter with an OkHttp client that
 * has 90-second timeouts and basic logging.
 */
package app.network2;

import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    static Gson gson;
    /**
     * Fixed at class initialization: the base URL is read once, so a preference changed afterwards
     * does not reach this instance.
     */
    public static final Retrofit retrofit;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted names or
        // single-quoted strings, instead of throwing.
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit throws IllegalArgumentException for a base URL whose path does not end in a
        // slash, and inside this static block that surfaces as ExceptionInInitializerError.
        builder.baseUrl(new AppPreferences(AllyHealthApplication.getAppContext()).getDrugPricingBaseUrl());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(buildOkHttpClient());
        retrofit = builder.build();
    }

    /**
     * Each call builds a new client with its own connection pool and dispatcher.
     */
    public static OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(90L, TimeUnit.SECONDS);
        builder.writeTimeout(90L, TimeUnit.SECONDS);
        builder.readTimeout(90L, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // request lines only, so credentials and tokens stay out of the log
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(interceptor);
        return builder.build();
    }
}
