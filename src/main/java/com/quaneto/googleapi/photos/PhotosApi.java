/*
 * Declares the photos library REST endpoints as Retrofit methods returning RxJava Singles, with
 * headers supplied on each call by PhotosClient. List and search requests carry a fields selector
 * in the path, so responses hold only the listed properties. The nested Defaults helpers fill
 * default paging arguments chosen by a bit mask, which is how PhotosClient lists albums without
 * giving a page size.
 */
package com.quaneto.googleapi.photos;

import com.quaneto.googleapi.photo.bean.Album;
import com.quaneto.googleapi.photo.bean.BatchGetResult;
import com.quaneto.googleapi.photo.bean.CreateAlbumRequestBody;
import com.quaneto.googleapi.photo.bean.ListAlbums;
import com.quaneto.googleapi.photo.bean.SearchRequestBody;
import com.quaneto.googleapi.photo.bean.SearchResponseBody;
import com.quaneto.googleapi.photo.bean.SharedListAlbums;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PhotosApi {

    @GET("v1/albums?fields=nextPageToken,albums(id,title,coverPhotoBaseUrl,mediaItemsCount)")
    Single<ListAlbums> listAlbums(@HeaderMap Map<String, String> authHeaders, @Query("pageSize") int pageSize, @Query("pageToken") String pageToken, @Query("excludeNonAppCreatedData") boolean exclude);

    @GET("v1/sharedAlbums?fields=nextPageToken,sharedAlbums(id,title,coverPhotoBaseUrl,mediaItemsCount)")
    Single<SharedListAlbums> listSharedAlbums(@HeaderMap Map<String, String> authHeaders, @Query("pageSize") int pageSize, @Query("pageToken") String pageToken, @Query("excludeNonAppCreatedData") boolean exclude);

    @GET("v1/albums/{albumId}")
    Single<Album> getAlbum(@HeaderMap Map<String, String> authHeaders, @Path("albumId") String albumId);

    /**
     * The search body goes as JSON; the selector limits each item to id, base URL, mime type,
     * size, video status and creation time, plus nextPageToken.
     */
    @POST("v1/mediaItems:search?fields=mediaItems(id,baseUrl,mimeType,mediaMetadata/width,mediaMetadata/video/status,mediaMetadata/height,mediaMetadata/creationTime),nextPageToken")
    Single<SearchResponseBody> searchMediaItems(@HeaderMap Map<String, String> authHeaders, @Body SearchRequestBody body);

    /**
     * Retrofit expands the list into one mediaItemIds parameter per id, in list order; an empty
     * list sends none.
     */
    @GET("v1/mediaItems:batchGet")
    Single<BatchGetResult> batchGetMediaItems(@HeaderMap Map<String, String> authHeaders, @Query("mediaItemIds") List<String> mediaItemIds);

    @POST("v1/albums")
    Single<Album> createAlbum(@HeaderMap Map<String, String> authHeaders, @Body CreateAlbumRequestBody body);

    final class Defaults {
        // Bits 2, 4 and 8 of the mask select the defaults for pageSize, pageToken and exclude.
        public static Single<ListAlbums> listAlbumsWithDefaults(PhotosApi api, Map<String, String> authHeaders, int pageSize, String pageToken, boolean exclude, int mask, Object superCall) {
            // superCall must be null; a non-null value aborts before any request is built.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listAlbums");
            }
            // Example: mask 10 sets bits 2 and 8, so pageSize becomes 50 and exclude false
            // whatever was passed, while pageToken is forwarded unchanged.
            return api.listAlbums(authHeaders, (mask & 2) != 0 ? 50 : pageSize, (mask & 4) != 0 ? "" : pageToken, (mask & 8) != 0 ? false : exclude);
        }

        public static Single<SharedListAlbums> listSharedAlbumsWithDefaults(PhotosApi api, Map<String, String> authHeaders, int pageSize, String pageToken, boolean exclude, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listSharedAlbums");
            }
            return api.listSharedAlbums(authHeaders, (mask & 2) != 0 ? 50 : pageSize, (mask & 4) != 0 ? "" : pageToken, (mask & 8) != 0 ? false : exclude);
        }
    }
}
