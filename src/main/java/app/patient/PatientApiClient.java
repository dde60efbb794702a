/*
 * Holds the process-wide Retrofit and PatientApi used to reach the patient backend. The static
 * initializer builds them from the base URL in PreferenceStore. rebuild later swaps both for
 * instances that point at the URL held by ConsultationConfig. Both paths share one lenient Gson
 * instance and build a fresh OkHttp client with 90-second timeouts, basic logging and a
 * Connection: close header.
 */
package app.patient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.PreferenceStore;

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

public class PatientApiClient {

    static Gson gson;

    /**
     * Public and reassigned by rebuild, so read it at call time; a reference copied earlier keeps
     * the old base URL.
     */
    public static PatientApi patientApi;
    public static Retrofit retrofit;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(new PreferenceStore(AllyHealthApplication.getContext()).getRaldaFenBaseUrl());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(buildOkHttpClient());
        retrofit = builder.build();
        patientApi = retrofit.create(PatientApi.class);
    }

    /**
     * Replaces retrofit and patientApi with instances built from ConsultationConfig's base URL;
     * calls already made on the old instance are unaffected. The converter and call adapter are
     * added in the opposite order to the initializer, which makes no difference because Retrofit
     * keeps the two kinds in separate lists.
     */
    public static void rebuild() {
        retrofit = null;
        Retrofit.Builder new_retrofit = new Retrofit.Builder();
        new_retrofit.baseUrl(ConsultationConfig.getInstance().getRaldaFenBaseUrl());
        new_retrofit.addConverterFactory(GsonConverterFactory.create(gson));
        new_retrofit.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        new_retrofit.client(buildOkHttpClient());
        retrofit = new_retrofit.build();
        patientApi = retrofit.create(PatientApi.class);
    }

    public static OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(90L, TimeUnit.SECONDS);
        builder.writeTimeout(90L, TimeUnit.SECONDS);
        builder.readTimeout(90L, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // request lines only, so tokens and patient data stay out of the log
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(interceptor);
        // A network interceptor runs for each request actually sent, after redirects and retries.
        // A Connection: close request header makes OkHttp close that connection after the response
        // instead of returning it to its pool.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder newRequest = chain.request().newBuilder();
                newRequest.addHeader("Connection", "close");
                return chain.proceed(newRequest.build());
            }
        });
        return builder.build();
    }
}
