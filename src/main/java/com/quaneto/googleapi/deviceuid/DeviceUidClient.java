/*
 * Keeps a Retrofit instance and a DeviceUidAPI proxy in step with the GoogleClient's cloud base
 * URL. Both are rebuilt on each emission, using that client's OkHttp with Gson conversion and an
 * RxJava2 call adapter. The two fields stay null until the first URL arrives. The static setters
 * and getRetrofit let the anonymous observer reach the private fields.
 */
package com.quaneto.googleapi.deviceuid;

import android.annotation.SuppressLint;

import androidx.lifecycle.Observer;

import com.quaneto.googleapi.GoogleClient;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("CheckResult")
public final class DeviceUidClient {
    private DeviceUidAPI deviceUidAPI;
    private Retrofit retrofit;

    /**
     * observeForever must be called on the main thread. When the LiveData already holds a URL, the
     * proxy is built during this constructor.
     */
    public DeviceUidClient(GoogleClient googleClient) {
        Intrinsics.checkParameterIsNotNull(googleClient, "googleClient");
        new LinkedHashMap();
        googleClient.getCloudBaseUrl().observeForever(new Observer<String>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(String baseUrl) {
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl(baseUrl);
                builder.client(googleClient.getOkHttp());
                builder.addConverterFactory(GsonConverterFactory.create());
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                Retrofit built = builder.build();
                Intrinsics.checkExpressionValueIsNotNull(built, "Retrofit.Builder()\n     …                 .build()");
                DeviceUidClient.setRetrofit(DeviceUidClient.this, built);
                // Reads the instance back through getRetrofit, which would throw if the previous
                // line had not stored it.
                DeviceUidAPI api = DeviceUidClient.getRetrofit(DeviceUidClient.this).create(DeviceUidAPI.class);
                Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(DeviceUidAPI::class.java)");
                DeviceUidClient.setDeviceUidAPI(DeviceUidClient.this, api);
            }
        });
    }

    /**
     * Throws UninitializedPropertyAccessException rather than returning null while no base URL has
     * been observed.
     */
    public static final Retrofit getRetrofit(DeviceUidClient deviceUidClient) {
        Retrofit retrofit = deviceUidClient.retrofit;
        if (retrofit != null) {
            return retrofit;
        }
        Intrinsics.throwUninitializedPropertyAccessException("retrofit");
        throw null;
    }

    public static final void setDeviceUidAPI(DeviceUidClient deviceUidClient, DeviceUidAPI deviceUidAPI) {
        deviceUidClient.deviceUidAPI = deviceUidAPI;
    }

    public static final void setRetrofit(DeviceUidClient deviceUidClient, Retrofit retrofit) {
        deviceUidClient.retrofit = retrofit;
    }
}
