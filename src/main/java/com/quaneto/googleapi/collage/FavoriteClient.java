package com.quaneto.googleapi.collage;

import android.annotation.SuppressLint;

import androidx.lifecycle.n;

import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.LogUtils;
import com.quaneto.googleapi.favorite.bean.AddFavorite;
import com.quaneto.googleapi.favorite.bean.BaseResponse;
import com.quaneto.googleapi.favorite.bean.DeleteFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteResponse;

import i.r;
import i.t.b0;
import i.y.c.l_2;
import i.y.d.j_2;
import i.y.d.k_2;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import l.s;
import l.x.a.h_2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Each request method drops the value returned at the end of its chain, which the CheckResult lint
 * check would flag.
 */
@SuppressLint("CheckResult")
public final class FavoriteClient {
    private FavoriteAPI favoriteAPI;
    /**
     * Every request shares this map. Each call overwrites the Authorization entry with its own
     * token, so the map holds the most recent one.
     */
    private final Map<String, String> headers;
    private s retrofit;

    public FavoriteClient(GoogleClient googleClient) {
        j_2.c(googleClient, "googleClient");
        // favoriteAPI exists only after this callback has run once, and a request made before then
        // ends in a throw. Later runs replace both fields using the new base URL.
        googleClient.getCloudBaseUrl().h(new n<String>() {
            @Override // androidx.lifecycle.n
            public final void a(String baseUrl) {
                FavoriteClient favoriteClient = FavoriteClient.this;
                s.b builder = new s.b();
                builder.c(baseUrl);
                builder.g(googleClient.getOkHttp());
                builder.b(l.y.a.a.f());
                builder.a(h_2.d());
                s built = builder.e();
                j_2.b(built, "Retrofit.Builder()\n     …                 .build()");
                // This must come before the next lines, which read retrofit back through
                // getRetrofit and would throw while it is unset.
                FavoriteClient.setRetrofit(favoriteClient, built);
                FavoriteClient favoriteClient2 = FavoriteClient.this;
                Object api = FavoriteClient.getRetrofit(favoriteClient2).b(FavoriteAPI.class);
                j_2.b(api, "retrofit.create(FavoriteAPI::class.java)");
                FavoriteClient.setFavoriteAPI(favoriteClient2, (FavoriteAPI) api);
            }
        });
        this.headers = new LinkedHashMap();
    }

    public static final s getRetrofit(FavoriteClient favoriteClient) {
        s retrofit = favoriteClient.retrofit;
        if (retrofit != null) {
            return retrofit;
        }
        j_2.j("retrofit");
        throw null;
    }

    public static final void setFavoriteAPI(FavoriteClient favoriteClient, FavoriteAPI favoriteAPI) {
        favoriteClient.favoriteAPI = favoriteAPI;
    }

    public static final void setRetrofit(FavoriteClient favoriteClient, s retrofit) {
        favoriteClient.retrofit = retrofit;
    }

    /**
     * With a null list the favorite is sent by mediaId; otherwise a picture is generated from list
     * and uploaded. Results arrive only through onComplete or onError.
     */
    public final void addFavorite(String token, String idGroup, List<String> list, String googleId, String direction, String resolution, final l_2<? super BaseResponse, i.r> onComplete, final l_2<? super Throwable, i.r> onError) {
        j_2.c(token, "token");
        j_2.c(idGroup, "idGroup");
        j_2.c(googleId, "googleId");
        j_2.c(direction, "direction");
        j_2.c(resolution, "resolution");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        LogUtils logUtils = LogUtils.INSTANCE;
        logUtils.i("Favorite", "idGroup: " + idGroup + ", googleId: " + googleId + ", direction: " + direction + ", resolution: " + resolution);
        final AddFavorite addFavorite = new AddFavorite(googleId, null, null, idGroup, direction, resolution, 6, null);
        if (list == null) {
            // Without a list, idGroup doubles as mediaId and nothing is uploaded. submitFavorite
            // rejects the call if a filename is also set.
            addFavorite.setMediaId(idGroup);
            submitFavorite(token, addFavorite, new ResponseForwarder(onComplete), new ErrorForwarder(onError));
            return;
        }
        CollageGenerator generator = CollageGenerator.layouts.getInstance();
        final class PictureHandler extends k_2 implements l_2 {
            PictureHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object file) {
                handleFile((File) file);
                return r.a;
            }

            public final void handleFile(File file) {
                if (file == null) {
                    // Picture generation failed, so onError gets an Error and no request is sent.
                    onError.invoke(new Error("Generate Picture fail!"));
                    return;
                }
                // The request now uploads this file, so mediaId must be null or empty. Otherwise
                // submitFavorite reports that only one is allowed.
                addFavorite.setFilename(file);
                LogUtils.INSTANCE.i("Favorite", "Generate Picture success: " + file.getAbsolutePath() + " , " + file.exists());
                final class ResponseHandler extends k_2 implements l_2 {
                    ResponseHandler() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object baseResponse) {
                        forward((BaseResponse) baseResponse);
                        return r.a;
                    }

                    public final void forward(BaseResponse baseResponse) {
                        j_2.c(baseResponse, "it");
                        onComplete.invoke(baseResponse);
                    }
                }
                final class ErrorHandler extends k_2 implements l_2 {
                    ErrorHandler() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object throwable) {
                        forward((Throwable) throwable);
                        return r.a;
                    }

                    public final void forward(Throwable throwable) {
                        j_2.c(throwable, "it");
                        onError.invoke(throwable);
                    }
                }
                FavoriteClient.this.submitFavorite(token, addFavorite, new ResponseHandler(), new ErrorHandler());
            }
        }
        generator.generatePicture(direction, list, new PictureHandler());
    }

    public final void deleteFavorite(String token, DeleteFavoriteRequest deleteFavoriteRequest, l_2<? super BaseResponse, i.r> onComplete, l_2<? super Throwable, i.r> onError) {
        j_2.c(token, "token");
        j_2.c(deleteFavoriteRequest, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        this.headers.put("Authorization", token);
        FavoriteAPI favoriteAPI = this.favoriteAPI;
        if (favoriteAPI != null) {
            // onComplete and onError are each wrapped in a ResultConsumer, which hands every value
            // it receives straight to its callback.
            favoriteAPI.deleteFavorite(this.headers, deleteFavoriteRequest).l(h.a.y.a.b()).g(h.a.s.b.a.a()).j(new ResultConsumer(onComplete), new ResultConsumer(onError));
        } else {
            j_2.j("favoriteAPI");
            throw null;
        }
    }

    public final void listFavorites(String token, ListFavoriteRequest listFavoriteRequest, l_2<? super ListFavoriteResponse, i.r> onComplete, l_2<? super Throwable, i.r> onError) {
        j_2.c(token, "token");
        j_2.c(listFavoriteRequest, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        this.headers.put("Authorization", token);
        FavoriteAPI favoriteAPI = this.favoriteAPI;
        if (favoriteAPI != null) {
            favoriteAPI.listFavorites(this.headers, listFavoriteRequest).l(h.a.y.a.b()).g(h.a.s.b.a.a()).j(new ResultConsumer(onComplete), new ResultConsumer(onError));
        } else {
            j_2.j("favoriteAPI");
            throw null;
        }
    }

    public final void submitFavorite(String token, AddFavorite addFavorite, l_2<? super BaseResponse, i.r> onComplete, l_2<? super Throwable, i.r> onError) {
        j_2.c(token, "token");
        j_2.c(addFavorite, "body");
        j_2.c(onComplete, "onComplete");
        j_2.c(onError, "onError");
        String mediaId = addFavorite.getMediaId();
        // An empty mediaId counts as absent, the same as null.
        boolean hasMediaId = mediaId != null && mediaId.length() != 0;
        // Exactly one of mediaId and filename must be present. Otherwise onError gets an Error and
        // nothing is sent.
        if (!hasMediaId && addFavorite.getFilename() == null) {
            onError.invoke(new Error("Contains at least one 'filename' and 'mediaId'"));
        } else if (hasMediaId && addFavorite.getFilename() != null) {
            onError.invoke(new Error("'filename' and 'mediaId' can only have one"));
        } else {
            RequestBody.Companion companion = RequestBody.Companion;
            // These four text parts go with every add request; the file or mediaId part is added
            // below.
            Map<String, RequestBody> parts = b0.f(i.n.a("googleId", companion.create(addFavorite.getGoogleId(), MediaType.Companion.parse("multipart/form-data"))), i.n.a("resolution", companion.create(addFavorite.getResolution(), MediaType.Companion.parse("multipart/form-data"))), i.n.a("idGroup", companion.create(addFavorite.getIdGroup(), MediaType.Companion.parse("multipart/form-data"))), i.n.a("direction", companion.create(addFavorite.getDirection(), MediaType.Companion.parse("multipart/form-data"))));
            if (addFavorite.getFilename() != null) {
                // For a file named a.jpg, the map key reads filename"; filename="a.jpg.
                RequestBody create = companion.create(addFavorite.getFilename(), MediaType.Companion.parse("multipart/form-data"));
                // The part key also carries the file name of the upload
                parts.put("filename\"; filename=\"" + addFavorite.getFilename().getName(), create);
            } else if (addFavorite.getMediaId() != null) {
                parts.put("mediaId", companion.create(addFavorite.getMediaId(), MediaType.Companion.parse("multipart/form-data")));
            }
            // The token is written only after validation, so a rejected call leaves the previous
            // token in place.
            this.headers.put("Authorization", token);
            FavoriteAPI favoriteAPI = this.favoriteAPI;
            if (favoriteAPI != null) {
                favoriteAPI.addFavorite(this.headers, parts).l(h.a.y.a.b()).g(h.a.s.b.a.a()).j(new ResultConsumer(onComplete), new ResultConsumer(onError));
            } else {
                j_2.j("favoriteAPI");
                throw null;
            }
        }
    }

    /**
     * This adapts onComplete for the mediaId path of addFavorite; ErrorForwarder does the same for
     * onError.
     */
    private static final class ResponseForwarder extends k_2 implements l_2 {
        private final l_2 target;

        ResponseForwarder(l_2 target) {
            super(1);
            this.target = target;
        }

        public final void forward(BaseResponse baseResponse) {
            j_2.c(baseResponse, "it");
            target.invoke(baseResponse);
        }

        @Override
        public Object invoke(Object baseResponse) {
            forward((BaseResponse) baseResponse);
            return r.a;
        }
    }

    private static final class ErrorForwarder extends k_2 implements l_2 {
        private final l_2 target;

        ErrorForwarder(l_2 target) {
            super(1);
            this.target = target;
        }

        public final void forward(Throwable throwable) {
            j_2.c(throwable, "it");
            target.invoke(throwable);
        }

        @Override
        public Object invoke(Object throwable) {
            forward((Throwable) throwable);
            return r.a;
        }
    }
}
