/*
 * Holds one lazily built OkHttpClient for the process. Kotlin's default lazy mode is synchronized,
 * so the first getClient call runs ClientInitializer exactly once and every later call returns
 * that same client.
 */
package com.lenovo.smartframe;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final OkHttpClient getClient() {
            return (OkHttpClient) getClientLazy().getValue();
        }
    }

    private static final Lazy clientLazy;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final Lazy getClientLazy() {
        return clientLazy;
    }

    static {
        clientLazy = LazyKt.lazy(ClientInitializer.INSTANCE);
    }
}
