/*
 * Second stage of getVideoList. It passes the fetched token and the caller's device id straight to
 * the client, with callbacks that settle the promise.
 */
package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.artgallery.ArtGalleryClient;

import io.reactivex.functions.Consumer;

final class VideoListStep<T> implements Consumer<String> {

    final ArtGalleryRN module;
    final String deviceUid;
    final Promise promise;

    VideoListStep(ArtGalleryRN module, String deviceUid, Promise promise) {
        this.module = module;
        this.deviceUid = deviceUid;
        this.promise = promise;
    }

    @Override
    public final void accept(String token) {
        // Unlike the other steps, no request bean is built; the device id goes in as a plain
        // string.
        ArtGalleryClient artGallery = GoogleClient.Companion.invoke().getArtGallery();
        artGallery.getVideoList(token, this.deviceUid, new VideoListSuccess(this), new VideoListFailure(this));
    }
}
