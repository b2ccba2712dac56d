/*
 * Builds a Retrofit instance over a caller-supplied OkHttp client, aimed at the Google Calendar v3
 * base URL, with Gson converting JSON bodies and RxJava 2 adapters so service methods can return
 * reactive types.
 */
package com.quaneto.googleapi.calendar;

import android.annotation.SuppressLint;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("CheckResult")
public final class CalendarClient {

    private final Retrofit retrofit;

    public CalendarClient(OkHttpClient okhttp) {
        // The base URL ends with a slash, which Retrofit requires so that relative endpoint paths
        // resolve under v3.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.googleapis.com/calendar/v3/")
                .client(okhttp)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        retrofit.create(CalendarApi.class);
        MapsKt.mapOf(TuplesKt.to("X-Goog-AuthUser", "0"));
    }
}
