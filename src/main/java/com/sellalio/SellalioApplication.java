/*
 * Sets up process-wide state when the app starts. MultiDex is installed as the base context is
 * attached, then onCreate starts Crashlytics, builds a shared OkHttpClient and a Retrofit builder
 * into static fields, records the application context and starts font loading. Other classes read
 * these static fields, so they are only valid once onCreate has run.
 */
package com.sellalio;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.sellalio.activity.MainActivity;
import com.sellalio.utils.AppLog;
import com.sellalio.utils.FontLoader;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.Fabric;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SellalioApplication extends Application {
    /**
     * Null until initNetwork runs from onCreate, like retrofitBuilder; code that reads them must
     * run after application startup.
     */
    public static OkHttpClient httpClient;
    public static Retrofit.Builder retrofitBuilder;
    public static Context appContext;
    /**
     * Cache of loaded typefaces.
     */
    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();
    MainActivity mainActivity;
    private final int cacheMaxAgeSeconds = 2 * 60;
    /**
     * Logs a marker and passes on a request rebuilt with the same method and body, so it adds or
     * removes no cache headers itself.
     */
    private final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            AppLog.logError("REWRITE_CACHE_CONTROL_INTERCEPTOR");
            Request request = chain.request();
            return chain.proceed(
                    request.newBuilder().method(
                            request.method(),
                            request.body()
                    ).build()
            );
        }
    };

    public void initNetwork(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full bodies are logged only when AppLog.debugEnabled is set; otherwise the logging
        // interceptor is present but logs nothing.
        interceptor.setLevel(AppLog.debugEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        // A disk cache of 10 * 1024 * 1024 = 10,485,760 bytes, kept in the app's cache directory.
        builder.cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024));
        // Added after the logging interceptor, so in the application interceptor chain it runs
        // second and the logger sees the request before this rebuilds it.
        builder.interceptors().add(cacheInterceptor);
        // Connect, read and write each get five minutes before a call fails with a timeout.
        builder.connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES);

        httpClient = builder.build();
        // Stored as a builder rather than a built Retrofit, so each use calls build(); it already
        // carries the shared client and the Gson converter.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:9000/mobile/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before super and before onCreate, so classes from secondary dex files are loadable
        // before any startup code needs them.
        MultiDex.install(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // The network is set up before appContext is assigned, so nothing reached from initNetwork
        // may rely on appContext.
        initNetwork(getApplicationContext());
        appContext = getApplicationContext();
        new FontLoader(getApplicationContext()).execute();
    }
}
