package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.artgallery.ArtGalleryClient;

import h.a.v.c;

/**
 * Takes the string from the first stage and requests the video list for one device.
 */
final class VideoListStep<T> implements c<String> {

    final ArtGalleryRN module;
    final String deviceUid;
    final Promise promise;

    VideoListStep(ArtGalleryRN module, String deviceUid, Promise promise) {
        this.module = module;
        this.deviceUid = deviceUid;
        this.promise = promise;
    }

    @Override
    public final void e(String str) {
        // There is no request bean here; deviceUid goes straight to getVideoList.
        ArtGalleryClient artGallery = GoogleClient.Companion.invoke().getArtGallery();
        artGallery.getVideoList(str, this.deviceUid, new VideoListSuccess(this), new VideoListFailure(this));
    }
}
