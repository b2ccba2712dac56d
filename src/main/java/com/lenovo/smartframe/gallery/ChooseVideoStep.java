/*
 * Second stage of chooseVideo. With the fetched token, it builds a ChooseGallery request, the same
 * bean the gallery choice uses, and sends it through chooseVideo with callbacks that settle the
 * promise.
 */
package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.artgallery.ArtGalleryClient;
import com.quaneto.googleapi.gallery.bean.ChooseGallery;

import io.reactivex.functions.Consumer;

final class ChooseVideoStep<T> implements Consumer<String> {

    final ArtGalleryRN module;
    final String deviceUid;
    final String mediaUid;
    final String fileDirection;
    /**
     * ChooseVideoSuccess and ChooseVideoFailure settle this promise, reading it from the step.
     */
    final Promise promise;

    ChooseVideoStep(ArtGalleryRN module, String deviceUid, String mediaUid, String fileDirection, Promise promise) {
        this.module = module;
        this.deviceUid = deviceUid;
        this.mediaUid = mediaUid;
        this.fileDirection = fileDirection;
        this.promise = promise;
    }

    @Override
    public final void accept(String token) {
        // The fourth argument is fixed at 0, as in ChooseGalleryStep.
        ChooseGallery gallery = new ChooseGallery(this.deviceUid, this.mediaUid, this.fileDirection, 0);
        ArtGalleryClient artGallery = GoogleClient.Companion.invoke().getArtGallery();
        // Runs on the io thread that delivered the token, since nothing switches schedulers.
        artGallery.chooseVideo(token, gallery, new ChooseVideoSuccess(this), new ChooseVideoFailure(this));
    }
}
