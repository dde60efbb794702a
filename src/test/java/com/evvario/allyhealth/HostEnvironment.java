package com.evvario.allyhealth;

/** What the app's host (Robolectric on a JVM) has to tell the libraries before the app runs. */
public final class HostEnvironment {

    private HostEnvironment() {
    }

    /**
     * Retrofit hands its callbacks to Android's main looper only when it finds itself on Dalvik;
     * elsewhere it runs them on OkHttp's threads, where LiveData.setValue throws. Call it before
     * the first Retrofit client is built.
     */
    public static void useAndroidCallbackThread() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * The encrypted preferences (androidx.security, Tink) keep their master key in the device's
     * AndroidKeyStore provider; on a JVM SoftwareKeyStore plays it.
     */
    public static void useSoftwareKeyStore() {
        // Each Robolectric sandbox loads its own copy of the classes; the provider must be this one's.
        java.security.Provider installed = java.security.Security.getProvider("AndroidKeyStore");
        if (installed == null || installed.getClass() != SoftwareKeyStore.class) {
            java.security.Security.removeProvider("AndroidKeyStore");
            java.security.Security.addProvider(new SoftwareKeyStore());
        }
    }

    /** The shared storage of this sandbox's device. */
    private static java.nio.file.Path sharedStorage;

    /**
     * The device's shared storage, mounted, with Downloads inside it as on Android (Robolectric
     * gives each test its own two unrelated directories); one place for the process, as
     * FileProvider keeps the roots it read when it started. Call it before the content providers.
     */
    public static void useSharedStorage() throws java.io.IOException {
        if (sharedStorage == null) {
            sharedStorage = java.nio.file.Files.createTempDirectory("shared-storage");
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sharedStorage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(sharedStorage);
    }

    /**
     * The device trusts the certificate of the stand-in ICY server (S3, stubs/server/tls) as it
     * trusts its system CAs: the app's client checks servers against the platform's default trust
     * store, which on a JVM is the javax.net.ssl.trustStore file.
     */
    public static void trustStandInCertificate() {
        System.setProperty("javax.net.ssl.trustStore", "stubs/server/tls/host-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Whether this sandbox (the process, whose static state the libraries keep) started them. */
    private static boolean providersStarted;

    /**
     * Android creates the manifest's content providers before the app runs (Picasso and ML Kit set
     * themselves up in theirs), once per process; Robolectric creates one only when it is first
     * queried.
     */
    @SuppressWarnings("unchecked")
    public static void startContentProviders() throws Exception {
        if (providersStarted) {
            return;
        }
        providersStarted = true;
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            org.robolectric.Robolectric.buildContentProvider(
                    (Class<? extends android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }
}
