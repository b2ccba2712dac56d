/*
 * Second stage of chooseGallery. It receives the account token from the Single and builds the
 * choice request from the caller's arguments. It then hands the request to the art gallery client
 * along with success and failure callbacks that settle the same promise.
 */
package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.artgallery.ArtGalleryClient;
import com.quaneto.googleapi.gallery.bean.ChooseGallery;

import io.reactivex.functions.Consumer;

final class ChooseGalleryStep<T> implements Consumer<String> {

    final ArtGalleryRN module;
    final String deviceUid;
    final String mediaUid;
    final String fileDirection;
    /**
     * ChooseGallerySuccess and ChooseGalleryFailure reach this promise through the step.
     */
    final Promise promise;

    ChooseGalleryStep(ArtGalleryRN module, String deviceUid, String mediaUid, String fileDirection, Promise promise) {
        this.module = module;
        this.deviceUid = deviceUid;
        this.mediaUid = mediaUid;
        this.fileDirection = fileDirection;
        this.promise = promise;
    }

    @Override
    public final void accept(String token) {
        // The fourth constructor argument is 0 on every call.
        ChooseGallery gallery = new ChooseGallery(this.deviceUid, this.mediaUid, this.fileDirection, 0);
        // The client is looked up on each request rather than stored in a field.
        ArtGalleryClient artGallery = GoogleClient.Companion.invoke().getArtGallery();
        artGallery.chooseGallery(token, gallery, new ChooseGallerySuccess(this), new ChooseGalleryFailure(this));
    }
}
