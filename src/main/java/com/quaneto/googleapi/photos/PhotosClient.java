/*
 * Sends photos library requests for Kotlin callers and reports the results through callbacks.
 * Every public method first gets the current Account from GoogleClient and writes its access token
 * into the shared authHeaders map, then flat-maps into one PhotosApi request. The chain runs on
 * the io scheduler and hands the result, or any error from either step, to the callbacks on the
 * Android main thread. Album media searches are narrowed to images before delivery, while video
 * searches and the other results pass through as received.
 */
package com.quaneto.googleapi.photos;

import android.annotation.SuppressLint;

import com.lenovo.smartframe.net.ServerSetting;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.db.Account;
import com.quaneto.googleapi.photo.bean.Album;
import com.quaneto.googleapi.photo.bean.BatchGetResult;
import com.quaneto.googleapi.photo.bean.CreateAlbumRequestBody;
import com.quaneto.googleapi.photo.bean.Filters;
import com.quaneto.googleapi.photo.bean.ListAlbums;
import com.quaneto.googleapi.photo.bean.MediaTypeFilter;
import com.quaneto.googleapi.photo.bean.SearchRequestBody;
import com.quaneto.googleapi.photo.bean.SearchResponseBody;
import com.quaneto.googleapi.photo.bean.SharedListAlbums;

import io.reactivex.Single;

import kotlin.collections.MapsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * CheckResult is suppressed because each method discards the Disposable from subscribe; results
 * reach callers only through the callbacks.
 */
@SuppressLint("CheckResult")
public final class PhotosClient {
    private final Retrofit retrofit;
    private final PhotosApi photosApi;
    /**
     * Starts with X-Goog-AuthUser set to "0" and gains Authorization from fetchAccessToken; this
     * one map instance is passed to every request, so it holds whichever token was written most
     * recently.
     */
    private final Map<String, String> authHeaders = MapsKt.mutableMapOf(TuplesKt.to("X-Goog-AuthUser", "0"));

    public PhotosClient(OkHttpClient okhttp) {
        Intrinsics.checkParameterIsNotNull(okhttp, "okhttp");
        Retrofit.Builder builder = new Retrofit.Builder();
        // The host is passed through ServerSetting.baseUrl before use, and the result must satisfy
        // Retrofit's trailing-slash rule or this call throws in the constructor.
        builder.baseUrl(ServerSetting.baseUrl("https://photoslibrary.googleapis.com/"));
        builder.client(okhttp);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     …e())\n            .build()");
        this.retrofit = retrofit;

        // Built once, so unlike the gallery client every method can run right after construction.
        this.photosApi = retrofit.create(PhotosApi.class);
    }

    /**
     * pageToken is required here; pass an empty string for the first page, which goes out as an
     * empty pageToken query value.
     */
    public final void listSharedAlbums(final String pageToken, Function1<? super SharedListAlbums, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(pageToken, "pageToken");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        fetchAccessToken().flatMap(new Function<Account, Single<SharedListAlbums>>() {
            @Override
            public Single<SharedListAlbums> apply(Account it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Mask 10 keeps the supplied pageToken but replaces the 0 page size with 50 and
                // forces exclude to false.
                return PhotosApi.Defaults.listSharedAlbumsWithDefaults(photosApi, authHeaders, 0, pageToken, false, 10, null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PhotosCallback(onComplete), new PhotosCallback(onError));
    }

    /**
     * pageToken is not null-checked, and a null one is left out of the JSON body by Gson; pageSize
     * is sent as the given Number.
     */
    public final void searchVideos(final String pageToken, final Number pageSize, Function1<? super SearchResponseBody, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(pageSize, "pageSize");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        fetchAccessToken().flatMap(new Function<Account, Single<SearchResponseBody>>() {
            @Override
            public Single<SearchResponseBody> apply(Account it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ArrayList<String> list = CollectionsKt.arrayListOf("VIDEO");
                MediaTypeFilter filter = new MediaTypeFilter(list);
                // Only the media-type filter is populated; the remaining Filters arguments are
                // null or false.
                Filters filters = new Filters(null, null, filter, null, false, false);
                return photosApi.searchMediaItems(authHeaders, new SearchRequestBody(null, pageSize, pageToken, filters));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchCallback<>(onComplete), new PhotosCallback(onError));
    }

    /**
     * Fetches one album's full record by id, without the field selector used for listings.
     */
    public final void getAlbum(final String albumId, Function1<? super Album, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(albumId, "albumId");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        fetchAccessToken().flatMap(new Function<Account, Single<Album>>() {
            @Override
            public Single<Album> apply(Account it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return photosApi.getAlbum(authHeaders, albumId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PhotosCallback(onComplete), new PhotosCallback(onError));
    }

    /**
     * Lists the user's own albums a page at a time, with the same paging defaults as
     * listSharedAlbums.
     */
    public final void listAlbums(final String pageToken, Function1<? super ListAlbums, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(pageToken, "pageToken");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        fetchAccessToken().flatMap(new Function<Account, Single<ListAlbums>>() {
            @Override
            public Single<ListAlbums> apply(Account it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return PhotosApi.Defaults.listAlbumsWithDefaults(photosApi, authHeaders, 0, pageToken, false, 10, null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PhotosCallback(onComplete), new PhotosCallback(onError));
    }

    /**
     * Only the title is set on the new Album; the other fields stay null and Gson leaves them out
     * of the body.
     */
    public final void createAlbum(final String title, Function1<? super Album, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        fetchAccessToken().flatMap(new Function<Account, Single<Album>>() {
            @Override
            public Single<Album> apply(Account it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Album album = new Album(null, title, null, null, null, null, null, null, null);
                return photosApi.createAlbum(authHeaders, new CreateAlbumRequestBody(album));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PhotosCallback(onComplete), new PhotosCallback(onError));
    }

    /**
     * Searches a single album; unlike searchVideos it sends no filters, so the server returns
     * every media type and the images are picked out afterwards.
     */
    public final void searchAlbumMedia(final String albumId, final String pageToken, final Number pageSize, Function1<? super SearchResponseBody, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(albumId, "albumId");
        Intrinsics.checkParameterIsNotNull(pageSize, "pageSize");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        fetchAccessToken().flatMap(new Function<Account, Single<SearchResponseBody>>() {
            @Override
            public Single<SearchResponseBody> apply(Account it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return photosApi.searchMediaItems(authHeaders, new SearchRequestBody(albumId, pageSize, pageToken, null));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchFilterCallback<>(onComplete), new PhotosCallback(onError));
    }

    /**
     * Fetches several media items by id in one request; the ids become repeated query parameters.
     */
    public final void batchGetMediaItems(final List<String> mediaItemIds, Function1<? super BatchGetResult, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(mediaItemIds, "mediaItemIds");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        fetchAccessToken().flatMap(new Function<Account, Single<BatchGetResult>>() {
            @Override
            public Single<BatchGetResult> apply(Account it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return photosApi.batchGetMediaItems(authHeaders, mediaItemIds);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BatchGetCallback<>(onComplete), new PhotosCallback(onError));
    }

    // Stores the account's access token as a bearer Authorization header before each request.
    private Single<Account> fetchAccessToken() {
        // doOnSuccess runs before flatMap's mapper, so the header is written before the request
        // reads the map.
        Single<Account> token = GoogleClient.Companion.invoke().getToken().doOnSuccess(new Consumer<Account>() {
            @Override
            public final void accept(Account account) {
                StringBuilder builder = new StringBuilder().append("Bearer ");
                String accessToken = account.getAccessToken();
                // A null access token throws a NullPointerException inside doOnSuccess; RxJava
                // turns it into an error that reaches the caller's onError on the main thread.
                if (accessToken == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                authHeaders.put("Authorization", builder.append(accessToken).toString());
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(token, "GoogleClient().getToken(\u2026{it.accessToken!!}\"\n    }");
        return token;
    }
}
