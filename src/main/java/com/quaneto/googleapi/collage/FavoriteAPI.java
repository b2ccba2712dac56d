/*
 * Defines a Retrofit service for adding, deleting and listing favorites. Each call is a POST whose
 * relative path resolves against the base URL, sends caller-supplied headers, and returns an
 * RxJava Single.
 */
package com.quaneto.googleapi.collage;

import com.quaneto.googleapi.favorite.bean.BaseResponse;
import com.quaneto.googleapi.favorite.bean.DeleteFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteRequest;
import com.quaneto.googleapi.favorite.bean.ListFavoriteResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import okhttp3.RequestBody;

public interface FavoriteAPI {
    @Multipart
    @POST("media/favorite/add")
    Single<BaseResponse> addFavorite(@HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> body);

    @POST("media/favorite/delete")
    Single<BaseResponse> deleteFavorite(@HeaderMap Map<String, String> headers, @Body DeleteFavoriteRequest body);

    @POST("media/favorite/list")
    Single<ListFavoriteResponse> listFavorites(@HeaderMap Map<String, String> headers, @Body ListFavoriteRequest body);
}
