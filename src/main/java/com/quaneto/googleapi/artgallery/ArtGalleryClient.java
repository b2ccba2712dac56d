/*
 * Sends requests to the gallery media service and reports the results to Kotlin callbacks rather
 * than returning Rx types. The constructor subscribes to GoogleClient's cloud base URL and, for
 * every URL published, builds a fresh Retrofit instance and ArtGalleryApi proxy over
 * GoogleClient's OkHttp client. Each public method then puts the caller's token in the shared
 * header map and sends it with the body. The request runs on the io scheduler, and the result or
 * error is delivered on the Android main thread. A method called before any base URL has arrived
 * throws instead of sending.
 */
package com.quaneto.googleapi.artgallery;

import android.annotation.SuppressLint;

import androidx.lifecycle.Observer;

import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.gallery.bean.ChooseGallery;
import com.quaneto.googleapi.gallery.bean.ChooseGalleryResponse;
import com.quaneto.googleapi.gallery.bean.GalleryRequest;
import com.quaneto.googleapi.gallery.bean.GalleryResponse;
import com.quaneto.googleapi.gallery.bean.GetSigner;
import com.quaneto.googleapi.gallery.bean.GetSignerUrlResponse;
import com.quaneto.googleapi.gallery.bean.GetVideo;
import com.quaneto.googleapi.gallery.bean.GetVideoResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lint's CheckResult warning is silenced because every method subscribes and discards the
 * Disposable; the caller learns of completion only through onComplete or onError.
 */
@SuppressLint("CheckResult")
public final class ArtGalleryClient {
    /**
     * Null until the first base URL is observed and replaced wholesale on each later one; a
     * request already in flight keeps the proxy it started with.
     */
    private ArtGalleryApi artGalleryAPI;
    private Retrofit retrofit;
    /**
     * Each call overwrites Authorization with its own token, which is sent verbatim with no scheme
     * prefix, and sends a copy of the map, so a later call cannot change its request.
     */
    private final Map<String, String> authHeaders = new LinkedHashMap<>();

    /**
     * The observer is never removed, so googleClient's base-URL LiveData keeps this client
     * referenced for its whole life. observeForever requires this constructor to run on the main
     * thread.
     */
    public ArtGalleryClient(final GoogleClient googleClient) {
        Intrinsics.checkParameterIsNotNull(googleClient, "googleClient");
        // The API is (re)built whenever the cloud base URL is published.
        googleClient.getCloudBaseUrl().observeForever(new Observer<String>() {
            // LiveData.observeForever delivers any value already held at registration, so if a
            // base URL was published earlier the API is built before the constructor returns.
            @Override public final void onChanged(String base) {
                Retrofit.Builder builder = new Retrofit.Builder();
                // Retrofit.Builder.baseUrl throws for a null URL or one whose path lacks a
                // trailing slash, and that exception escapes onChanged on the main thread, leaving
                // the previous API in place.
                builder.baseUrl(base);
                builder.client(googleClient.getOkHttp());
                // Gson decodes JSON response bodies into the bean types and serializes request
                // bodies; the RxJava2 adapter is what lets ArtGalleryApi return Single.
                builder.addConverterFactory(GsonConverterFactory.create());
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                Retrofit retrofit = builder.build();
                Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     …                 .build()");
                ArtGalleryClient.this.retrofit = retrofit;
                ArtGalleryApi artGalleryAPI = retrofit.create(ArtGalleryApi.class);
                Intrinsics.checkExpressionValueIsNotNull(artGalleryAPI, "retrofit.create(ArtGalleryAPI::class.java)");
                ArtGalleryClient.this.artGalleryAPI = artGalleryAPI;
            }
        });
    }

    /**
     * Posts a ChooseGallery body and passes the ChooseGalleryResponse to onComplete on the main
     * thread; failures of the request or of decoding go to onError.
     */
    public final void chooseGallery(final String token, final ChooseGallery body, final Function1<? super ChooseGalleryResponse, Unit> onComplete, final Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        authHeaders.put("Authorization", token);
        // The field is read once into a local so the null check and the request use the same proxy
        // even if a new base URL arrives meanwhile.
        ArtGalleryApi artGalleryAPI = this.artGalleryAPI;
        if (artGalleryAPI != null) {
            // subscribeOn(io) runs the blocking HTTP call off the caller's thread and
            // observeOn(mainThread) hops back, so both callbacks may touch UI state.
            artGalleryAPI.chooseGallery(new LinkedHashMap<>(authHeaders), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ArtGalleryCallback(onComplete), new ArtGalleryCallback(onError));
        } else {
            // Reached when no base URL has been observed yet; the exception is thrown
            // synchronously to the caller, so onError is not invoked.
            Intrinsics.throwUninitializedPropertyAccessException("artGalleryAPI");
            throw null;
        }
    }

    /**
     * Same flow as chooseGallery with the same body and response types, but posted to the
     * chooseVideo endpoint.
     */
    public final void chooseVideo(final String token, final ChooseGallery body, final Function1<? super ChooseGalleryResponse, Unit> onComplete, final Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        authHeaders.put("Authorization", token);
        ArtGalleryApi artGalleryAPI = this.artGalleryAPI;
        if (artGalleryAPI != null) {
            artGalleryAPI.chooseVideo(new LinkedHashMap<>(authHeaders), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ArtGalleryCallback(onComplete), new ArtGalleryCallback(onError));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("artGalleryAPI");
            throw null;
        }
    }

    /**
     * Requests one page of the gallery listing described by the GalleryRequest and hands the
     * GalleryResponse to onComplete.
     */
    public final void listGalleryPage(final String token, final GalleryRequest body, final Function1<? super GalleryResponse, Unit> onComplete, final Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(body, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        authHeaders.put("Authorization", token);
        ArtGalleryApi artGalleryAPI = this.artGalleryAPI;
        if (artGalleryAPI != null) {
            artGalleryAPI.listGalleryPage(new LinkedHashMap<>(authHeaders), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ArtGalleryCallback(onComplete), new ArtGalleryCallback(onError));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("artGalleryAPI");
            throw null;
        }
    }

    /**
     * Wraps fileType in a GetSigner body, so callers pass only the type string; the
     * GetSignerUrlResponse arrives on the main thread.
     */
    public final void getSignerUrl(final String token, final String fileType, final Function1<? super GetSignerUrlResponse, Unit> onComplete, final Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(fileType, "fileType");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        authHeaders.put("Authorization", token);
        ArtGalleryApi artGalleryAPI = this.artGalleryAPI;
        if (artGalleryAPI != null) {
            artGalleryAPI.getSignerUrl(new LinkedHashMap<>(authHeaders), new GetSigner(fileType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ArtGalleryCallback(onComplete), new ArtGalleryCallback(onError));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("artGalleryAPI");
            throw null;
        }
    }

    /**
     * Wraps deviceUid in a GetVideo body and returns the GetVideoResponse, following the same
     * header, threading and uninitialized-API rules as the other calls.
     */
    public final void getVideoList(final String token, final String deviceUid, final Function1<? super GetVideoResponse, Unit> onComplete, final Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(deviceUid, "deviceUid");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        authHeaders.put("Authorization", token);
        ArtGalleryApi artGalleryAPI = this.artGalleryAPI;
        if (artGalleryAPI != null) {
            artGalleryAPI.getVideoList(new LinkedHashMap<>(authHeaders), new GetVideo(deviceUid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ArtGalleryCallback(onComplete), new ArtGalleryCallback(onError));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("artGalleryAPI");
            throw null;
        }
    }
}
