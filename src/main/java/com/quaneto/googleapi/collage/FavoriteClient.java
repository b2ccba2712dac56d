/*
 * Sends favorite add, delete and list requests through a FavoriteAPI proxy, which is rebuilt with
 * the GoogleClient's OkHttp instance each time that client's cloud base URL LiveData emits. Each
 * request that is sent stores the caller's token as the Authorization header in the shared headers
 * map. It then runs on the RxJava io scheduler and delivers its result or error to Kotlin
 * callbacks on the Android main thread. To add a favorite, the client either uploads a picture
 * that CollageGenerator builds from a list, or, with no list, sends idGroup as the media id. Any
 * call made before the first URL arrives throws UninitializedPropertyAccessException.
 */
package com.quaneto.googleapi.collage;

import android.annotation.SuppressLint;

import androidx.lifecycle.Observer;

import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.LogUtils;
import com.quaneto.googleapi.favorite.bean.AddFavorite;
import com.quaneto.googleapi.favorite.bean.BaseResponse;
import com.quaneto.googleapi.favorite.bean.DeleteFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * CheckResult is suppressed because the Disposable returned by each subscribe call is not kept, so
 * requests cannot be cancelled from here.
 */
@SuppressLint("CheckResult")
public final class FavoriteClient {
    /**
     * Null until the first base URL arrives, and replaced on every later emission, so requests
     * made after a change go to the new base URL.
     */
    private FavoriteAPI favoriteAPI;
    /**
     * Each call overwrites the Authorization entry with its own token, so the map holds the most
     * recent one, and sends a copy of the map, so a later call cannot change its request.
     */
    private final Map<String, String> headers;
    private Retrofit retrofit;

    /**
     * LiveData requires observeForever to be called on the main thread. If the LiveData already
     * holds a URL, the observer runs during this call and the client is usable at once; otherwise
     * it is usable only after the first emission.
     */
    public FavoriteClient(GoogleClient googleClient) {
        Intrinsics.checkParameterIsNotNull(googleClient, "googleClient");
        googleClient.getCloudBaseUrl().observeForever(new Observer<String>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(String baseUrl) {
                Retrofit.Builder builder = new Retrofit.Builder();
                // Retrofit rejects a base URL that is null or does not end in "/". Endpoint paths
                // resolve under it, so a base ending in "/v1/" sends adds to
                // "/v1/media/favorite/add".
                builder.baseUrl(baseUrl);
                builder.client(googleClient.getOkHttp());
                builder.addConverterFactory(GsonConverterFactory.create());
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                Retrofit built = builder.build();
                Intrinsics.checkExpressionValueIsNotNull(built, "Retrofit.Builder()\n     …                 .build()");
                // Stored first because the next line reads it back through getRetrofit, which
                // would throw otherwise.
                FavoriteClient.setRetrofit(FavoriteClient.this, built);
                FavoriteAPI api = FavoriteClient.getRetrofit(FavoriteClient.this).create(FavoriteAPI.class);
                Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(FavoriteAPI::class.java)");
                FavoriteClient.setFavoriteAPI(FavoriteClient.this, api);
            }
        });
        // The observer never reads headers, so creating the map after registration causes no
        // problem, even when onChanged runs synchronously.
        this.headers = new LinkedHashMap();
    }

    /**
     * The static accessors let the anonymous observer reach the private fields. This one throws
     * instead of returning null while no URL has been seen.
     */
    public static final Retrofit getRetrofit(FavoriteClient favoriteClient) {
        Retrofit retrofit = favoriteClient.retrofit;
        if (retrofit != null) {
            return retrofit;
        }
        Intrinsics.throwUninitializedPropertyAccessException("retrofit");
        throw null;
    }

    public static final void setFavoriteAPI(FavoriteClient favoriteClient, FavoriteAPI favoriteAPI) {
        favoriteClient.favoriteAPI = favoriteAPI;
    }

    public static final void setRetrofit(FavoriteClient favoriteClient, Retrofit retrofit) {
        favoriteClient.retrofit = retrofit;
    }

    /**
     * list selects the path. When list is null, idGroup itself is sent as the media id; otherwise
     * CollageGenerator renders the list into a picture file that is uploaded. If picture
     * generation fails, onError is called and no request is made.
     */
    public final void addFavorite(String token, String idGroup, List<String> list, String googleId, String direction, String resolution, final Function1<? super BaseResponse, Unit> onComplete, final Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(idGroup, "idGroup");
        Intrinsics.checkParameterIsNotNull(googleId, "googleId");
        Intrinsics.checkParameterIsNotNull(direction, "direction");
        Intrinsics.checkParameterIsNotNull(resolution, "resolution");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        LogUtils.INSTANCE.i("Favorite", "idGroup: " + idGroup + ", googleId: " + googleId + ", direction: " + direction + ", resolution: " + resolution);
        // Exactly one of setMediaId or setFilename is called below, which matches submitFavorite's
        // rule that one of the two be present.
        final AddFavorite addFavorite = new AddFavorite(googleId, null, null, idGroup, direction, resolution);
        if (list == null) {
            // With no list, idGroup doubles as the media id, so an empty idGroup fails
            // submitFavorite's first check and reaches onError.
            addFavorite.setMediaId(idGroup);
            submitFavorite(token, addFavorite, new ResponseForwarder(onComplete), new ErrorForwarder(onError));
            return;
        }
        // The request is sent only from inside PictureHandler, once the generator hands back its
        // result for direction and list.
        CollageGenerator generator = CollageGenerator.layouts.getInstance();
        final class PictureHandler extends Lambda implements Function1 {
            PictureHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object file) {
                handleFile((File) file);
                return Unit.INSTANCE;
            }

            public final void handleFile(File file) {
                // A null file means generation failed: onError receives an Error and nothing is
                // sent.
                if (file == null) {
                    onError.invoke(new Error("Generate Picture fail!"));
                    return;
                }
                addFavorite.setFilename(file);
                LogUtils.INSTANCE.i("Favorite", "Generate Picture success: " + file.getAbsolutePath() + " , " + file.exists());
                final class ResponseHandler extends Lambda implements Function1 {
                    ResponseHandler() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object baseResponse) {
                        forward((BaseResponse) baseResponse);
                        return Unit.INSTANCE;
                    }

                    public final void forward(BaseResponse baseResponse) {
                        Intrinsics.checkParameterIsNotNull(baseResponse, "it");
                        onComplete.invoke(baseResponse);
                    }
                }
                final class ErrorHandler extends Lambda implements Function1 {
                    ErrorHandler() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object throwable) {
                        forward((Throwable) throwable);
                        return Unit.INSTANCE;
                    }

                    public final void forward(Throwable throwable) {
                        Intrinsics.checkParameterIsNotNull(throwable, "it");
                        onError.invoke(throwable);
                    }
                }
                // Goes through the outer instance so the shared headers map and the current API
                // proxy are used.
                FavoriteClient.this.submitFavorite(token, addFavorite, new ResponseHandler(), new ErrorHandler());
            }
        }
        generator.generatePicture(direction, list, new PictureHandler());
    }

    /**
     * The request is built and subscribed at once, and success and failure each pass through a
     * ResultConsumer on the main thread. If no base URL has arrived yet, this throws after the
     * token has already been stored in headers.
     */
    public final void deleteFavorite(String token, DeleteFavoriteRequest deleteFavoriteRequest, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(deleteFavoriteRequest, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        this.headers.put("Authorization", token);
        FavoriteAPI favoriteAPI = this.favoriteAPI;
        if (favoriteAPI != null) {
            favoriteAPI.deleteFavorite(new LinkedHashMap<>(this.headers), deleteFavoriteRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(onComplete), new ResultConsumer(onError));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("favoriteAPI");
            throw null;
        }
    }

    /**
     * Works like deleteFavorite but delivers a ListFavoriteResponse. Because the token is stored
     * before the favoriteAPI check, it stays in headers even when the call throws.
     */
    public final void listFavorites(String token, ListFavoriteRequest listFavoriteRequest, Function1<? super ListFavoriteResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(listFavoriteRequest, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        this.headers.put("Authorization", token);
        FavoriteAPI favoriteAPI = this.favoriteAPI;
        if (favoriteAPI != null) {
            favoriteAPI.listFavorites(new LinkedHashMap<>(this.headers), listFavoriteRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(onComplete), new ResultConsumer(onError));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("favoriteAPI");
            throw null;
        }
    }

    /**
     * Validates the body, builds the multipart parts, then sends. A media id counts only when
     * non-empty: mediaId "" with no file fails the first check, while mediaId "" with a file
     * passes both checks and uploads the file.
     */
    public final void submitFavorite(String token, AddFavorite addFavorite, Function1<? super BaseResponse, Unit> onComplete, Function1<? super Throwable, Unit> onError) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(addFavorite, "body");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        String mediaId = addFavorite.getMediaId();
        boolean hasMediaId = mediaId != null && mediaId.length() != 0;
        if (!hasMediaId && addFavorite.getFilename() == null) {
            onError.invoke(new Error("Contains at least one 'filename' and 'mediaId'"));
        } else if (hasMediaId && addFavorite.getFilename() != null) {
            onError.invoke(new Error("'filename' and 'mediaId' can only have one"));
        } else {
            RequestBody.Companion companion = RequestBody.Companion;
            // mutableMapOf keeps insertion order, so the parts go out as googleId, resolution,
            // idGroup, direction, then the file or mediaId part. Every part is typed
            // multipart/form-data.
            Map<String, RequestBody> parts = MapsKt.mutableMapOf(TuplesKt.to("googleId", companion.create(addFavorite.getGoogleId(), MediaType.Companion.parse("multipart/form-data"))), TuplesKt.to("resolution", companion.create(addFavorite.getResolution(), MediaType.Companion.parse("multipart/form-data"))), TuplesKt.to("idGroup", companion.create(addFavorite.getIdGroup(), MediaType.Companion.parse("multipart/form-data"))), TuplesKt.to("direction", companion.create(addFavorite.getDirection(), MediaType.Companion.parse("multipart/form-data"))));
            if (addFavorite.getFilename() != null) {
                // For a file named a.jpg, the map key reads filename"; filename="a.jpg.
                // The part key also carries the file name of the upload
                parts.put("filename\"; filename=\"" + addFavorite.getFilename().getName(), companion.create(addFavorite.getFilename(), MediaType.Companion.parse("multipart/form-data")));
            } else if (addFavorite.getMediaId() != null) {
                // Reached only when there is no file and the media id is non-empty, because the
                // checks above turn every other combination into an error.
                parts.put("mediaId", companion.create(addFavorite.getMediaId(), MediaType.Companion.parse("multipart/form-data")));
            }
            // The token is stored only after validation passes, so a rejected body leaves headers
            // unchanged.
            this.headers.put("Authorization", token);
            FavoriteAPI favoriteAPI = this.favoriteAPI;
            if (favoriteAPI != null) {
                favoriteAPI.addFavorite(new LinkedHashMap<>(this.headers), parts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(onComplete), new ResultConsumer(onError));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("favoriteAPI");
                throw null;
            }
        }
    }

    /**
     * Used on the no-list path of addFavorite; it forwards a non-null BaseResponse to target and
     * returns Unit, and throws if given null.
     */
    private static final class ResponseForwarder extends Lambda implements Function1 {
        private final Function1 target;

        ResponseForwarder(Function1 target) {
            super(1);
            this.target = target;
        }

        public final void forward(BaseResponse baseResponse) {
            Intrinsics.checkParameterIsNotNull(baseResponse, "it");
            target.invoke(baseResponse);
        }

        @Override
        public Object invoke(Object baseResponse) {
            forward((BaseResponse) baseResponse);
            return Unit.INSTANCE;
        }
    }

    /**
     * Counterpart of ResponseForwarder for errors: it passes a non-null Throwable to target.
     */
    private static final class ErrorForwarder extends Lambda implements Function1 {
        private final Function1 target;

        ErrorForwarder(Function1 target) {
            super(1);
            this.target = target;
        }

        public final void forward(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "it");
            target.invoke(throwable);
        }

        @Override
        public Object invoke(Object throwable) {
            forward((Throwable) throwable);
            return Unit.INSTANCE;
        }
    }
}
