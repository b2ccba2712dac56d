/*
 * Second stage of galleryList. It takes the fetched token and builds a gallery page request for
 * the caller's device. It then calls the art gallery client with callbacks that settle the
 * promise.
 */
package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.artgallery.ArtGalleryClient;
import com.quaneto.googleapi.gallery.bean.GalleryRequest;

import io.reactivex.functions.Consumer;

final class GalleryListStep<T> implements Consumer<String> {

    final ArtGalleryRN module;
    final String deviceUid;
    /**
     * GalleryListSuccess or GalleryListFailure settle this promise through the step.
     */
    final Promise promise;

    GalleryListStep(ArtGalleryRN module, String deviceUid, Promise promise) {
        this.module = module;
        this.deviceUid = deviceUid;
        this.promise = promise;
    }

    @Override
    public final void accept(String token) {
        // Only deviceUid comes from the caller; direction and resolution are the same for every call.
        GalleryRequest request = new GalleryRequest(GalleryRequest.VERTICAL, GalleryRequest._1920, this.deviceUid);
        ArtGalleryClient artGallery = GoogleClient.Companion.invoke().getArtGallery();
        // No page number or cursor comes from JavaScript; the request holds only the three values
        // built above.
        artGallery.listGalleryPage(token, request, new GalleryListSuccess(this), new GalleryListFailure(this));
    }
}
