/*
 * Builds and holds the shared Retrofit client and the ApiService proxy generated from it. The
 * static initializer creates both the first time the class is used, taking the base URL from
 * PreferenceStore. resetClient later replaces both fields with new ones built against the URL in
 * ConsultationConfig. Both paths get their HTTP client from createSslClient, which presents client
 * key material from a bundled PKCS12 resource and trusts the platform's default certificate
 * authorities. Because the fields are public and reassigned, code that kept an earlier apiService
 * reference still uses the old base URL after a reset.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.constant.AllyHealthApplication;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.PreferenceStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    static Gson gson;
    public static Retrofit retrofit;
    public static ApiService apiService;

    static {

        // Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names, instead
        // of failing.
        gson = new GsonBuilder().setLenient().create();
        Retrofit.Builder builder = new Retrofit.Builder();
        // This runs during class loading, so the application context must already be available
        // when any code first touches RetrofitClient.
        builder.baseUrl(new PreferenceStore(AllyHealthApplication.getAppContext()).getIcyBaseUrl());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(createSslClient());
        retrofit = builder.build();
        apiService = retrofit.create(ApiService.class);

    }

    /**
     * Rebuilds with the same Gson converter, the RxJava adapter and a fresh HTTP client; only the
     * source of the base URL differs from the static initializer.
     */
    public static void resetClient() {
        retrofit = null;

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ConsultationConfig.getInstance().getIcyBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.client(createSslClient());
        retrofit = builder.build();

        apiService = retrofit.create(ApiService.class);
    }


    public static OkHttpClient createSslClient() {

        SSLContext sslContext = null;
        X509TrustManager x509TrustManager = null;
        InputStream keyStoreStream = AllyHealthApplication.getAppContext().getResources()
                .openRawResource(R.raw.allyhealth);
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The same password loads the store and, just below, recovers its private keys for the
            // key manager.
            keyStore.load(keyStoreStream, "KEYSTORE_PASSWORD".toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance("X509");
            keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors, so
            // server certificates are checked against the system CA set, not against the bundled
            // file.
            trustManagerFactory.init((KeyStore) null);

            TrustManager[] defaultTrustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory needs the exact X509TrustManager the context uses, so
            // anything other than a single X509 manager is rejected. This exception is not among
            // those caught below, so it reaches the caller after the stream is closed.
            if (defaultTrustManagers.length != 1 || !(defaultTrustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(defaultTrustManagers));
            }
            x509TrustManager = (X509TrustManager) defaultTrustManagers[0];
            // Get X509TrustManager.


            sslContext = SSLContext.getInstance("SSL");
            // Create an SSLContext that uses our TrustManager
            sslContext.init(keyManagerFactory.getKeyManagers(),
                    new X509TrustManager[]{x509TrustManager}, new SecureRandom());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in finally, so the raw resource is released whether loading
                // succeeded or threw.
                keyStoreStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each limit applies on its own to the connect, write and read phase, not to the call as a
        // whole.
        builder.connectTimeout(90, TimeUnit.SECONDS);
        builder.writeTimeout(90, TimeUnit.SECONDS);
        builder.readTimeout(90, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request bodies and headers carry credentials, so nothing is logged.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        builder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);

        // As a network interceptor this runs for every request actually sent, including redirects
        // and retries, and adds Connection: close so the server ends the connection after each
        // response instead of keeping it for reuse.
        builder.addNetworkInterceptor(new Interceptor() {

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder newRequest = chain.request().newBuilder();
                newRequest.addHeader("Connection", "close");
                return chain.proceed(newRequest.build());
            }
        });

        return builder.build();

    }

}
