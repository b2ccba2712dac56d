/*
 * Builds the shared OkHttpClient when invoked as a Kotlin Function0. The connect, read, write and
 * whole-call timeouts are all set to 60 seconds, and then the GzipRequestInterceptor singleton and
 * a BASIC-level logging interceptor are added.
 */
package com.lenovo.smartframe;

import com.lenovo.smartframe.net.GzipRequestInterceptor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

final class ClientInitializer extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final ClientInitializer INSTANCE;

    @Override
    public final OkHttpClient invoke() {
        GzipRequestInterceptor gzipInterceptor = GzipRequestInterceptor.INSTANCE;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder = builder.connectTimeout(60L, unit)
                .readTimeout(60L, unit)
                .writeTimeout(60L, unit)
                .callTimeout(60L, unit);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BASIC);
        // Application interceptors run in the order they are added, so the logger sees each
        // request after GzipRequestInterceptor has handled it.
        return builder.addInterceptor(gzipInterceptor)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    ClientInitializer() {
        super(0);
    }

    static {
        INSTANCE = new ClientInitializer();
    }
}
