/*
 * Declares the gallery media service endpoints for Retrofit; each is a POST whose headers come
 * from the caller and whose body is sent as JSON, returning an RxJava Single that emits one
 * decoded response or an error.
 */
package com.quaneto.googleapi.artgallery;

import com.quaneto.googleapi.gallery.bean.ChooseGallery;
import com.quaneto.googleapi.gallery.bean.ChooseGalleryResponse;
import com.quaneto.googleapi.gallery.bean.GalleryRequest;
import com.quaneto.googleapi.gallery.bean.GalleryResponse;
import com.quaneto.googleapi.gallery.bean.GetSigner;
import com.quaneto.googleapi.gallery.bean.GetSignerUrlResponse;
import com.quaneto.googleapi.gallery.bean.GetVideo;
import com.quaneto.googleapi.gallery.bean.GetVideoResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ArtGalleryApi {
    @POST("media/gallery/getSignerUrl")
    Single<GetSignerUrlResponse> getSignerUrl(@HeaderMap Map<String, String> authHeaders, @Body GetSigner getSigner);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL that the other endpoints keep.
     */
    @POST("/media/gallery/list-page")
    Single<GalleryResponse> listGalleryPage(@HeaderMap Map<String, String> authHeaders, @Body GalleryRequest body);

    @POST("media/gallery/chooseVideo")
    Single<ChooseGalleryResponse> chooseVideo(@HeaderMap Map<String, String> authHeaders, @Body ChooseGallery body);

    @POST("media/gallery/chooseGallery")
    Single<ChooseGalleryResponse> chooseGallery(@HeaderMap Map<String, String> authHeaders, @Body ChooseGallery body);

    @POST("media/gallery/getVideoList")
    Single<GetVideoResponse> getVideoList(@HeaderMap Map<String, String> authHeaders, @Body GetVideo body);
}
