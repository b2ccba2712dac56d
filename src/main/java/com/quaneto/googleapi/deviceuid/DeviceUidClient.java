package com.quaneto.googleapi.deviceuid;

import android.annotation.SuppressLint;

import androidx.lifecycle.n;

import com.quaneto.googleapi.GoogleClient;

import i.y.d.j_2;

import java.util.LinkedHashMap;

import l.s;
import l.x.a.h_2;

/**
 * Both retrofit and deviceUidAPI stay null until the callback below first runs. Each later run
 * rebuilds them from the base URL it receives.
 */
@SuppressLint("CheckResult")
public final class DeviceUidClient {
    private DeviceUidAPI deviceUidAPI;
    private s retrofit;

    public DeviceUidClient(GoogleClient googleClient) {
        j_2.c(googleClient, "googleClient");
        new LinkedHashMap();
        googleClient.getCloudBaseUrl().h(new n<String>() {
            @Override // androidx.lifecycle.n
            public final void a(String baseUrl) {
                DeviceUidClient deviceUidClient = DeviceUidClient.this;
                s.b builder = new s.b();
                builder.c(baseUrl);
                builder.g(googleClient.getOkHttp());
                builder.b(l.y.a.a.f());
                builder.a(h_2.d());
                s built = builder.e();
                j_2.b(built, "Retrofit.Builder()\n     …                 .build()");
                // This is stored first because the next statement reads it back through
                // getRetrofit, which throws while the field is unset.
                DeviceUidClient.setRetrofit(deviceUidClient, built);
                DeviceUidClient deviceUidClient2 = DeviceUidClient.this;
                Object api = DeviceUidClient.getRetrofit(deviceUidClient2).b(DeviceUidAPI.class);
                j_2.b(api, "retrofit.create(DeviceUidAPI::class.java)");
                DeviceUidClient.setDeviceUidAPI(deviceUidClient2, (DeviceUidAPI) api);
            }
        });
    }

    /**
     * This never returns null: an unset field ends in a throw.
     */
    public static final s getRetrofit(DeviceUidClient deviceUidClient) {
        s retrofit = deviceUidClient.retrofit;
        if (retrofit != null) {
            return retrofit;
        }
        j_2.j("retrofit");
        throw null;
    }

    public static final void setDeviceUidAPI(DeviceUidClient deviceUidClient, DeviceUidAPI deviceUidAPI) {
        deviceUidClient.deviceUidAPI = deviceUidAPI;
    }

    public static final void setRetrofit(DeviceUidClient deviceUidClient, s retrofit) {
        deviceUidClient.retrofit = retrofit;
    }
}
