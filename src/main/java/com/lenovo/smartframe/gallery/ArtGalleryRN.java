package com.lenovo.smartframe.gallery;

import android.annotation.SuppressLint;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import com.lenovo.smartframe.mqtt.SecureDeviceStore;

import g.g.a.a.c;

import h.a.n;
import h.a.o;
import h.a.q;
import h.a.y.a;

import i.e_2;
import i.f_2;

/**
 * The values returned by j in each chain below are discarded; this suppression keeps lint from
 * flagging them.
 */
@SuppressLint("CheckResult")
public final class ArtGalleryRN extends ReactContextBaseJavaModule {

    // Gson instance, created on first use
    private final e_2 gsonDelegate = f_2.a(GsonFactory.INSTANCE);

    public ArtGalleryRN(ReactApplicationContext reactContent) {
        super(reactContent);
    }

    /**
     * i.e_2 and g.f.b.e_2 are different types. The cast assumes the delegate yields the g.f.b.e_2
     * that GsonFactory.invoke builds.
     */
    final g.f.b.e_2 getGson() {
        return (g.f.b.e_2) this.gsonDelegate.getValue();
    }

    @ReactMethod
    public final void chooseGallery(final String deviceUid, final String mediaUid, final String fileDirection, final Promise promise) {
        // Fetch the access token off the main thread, then call the gallery API with it
        n.b(new q() {
            @Override
            public final void a(o it) {
                // getCurrentActivity() is null when no activity is attached, and it is passed on
                // as is.
                it.c(c.a(getCurrentActivity(), "com.lenovo.smartframe"));
            }
        }).l(a.b())
                .j(new ChooseGalleryStep(this, deviceUid, mediaUid, fileDirection, promise), new ChooseGalleryError(promise));
    }

    @ReactMethod
    public final void chooseVideo(final String deviceUid, final String mediaUid, final String fileDirection, final Promise promise) {
        // Same chain as chooseGallery; only the step and error handler differ.
        n.b(new q() {
            @Override
            public final void a(o it) {
                it.c(c.a(getCurrentActivity(), "com.lenovo.smartframe"));
            }
        }).l(a.b())
                .j(new ChooseVideoStep(this, deviceUid, mediaUid, fileDirection, promise), new ChooseVideoError(promise));
    }

    @ReactMethod
    public final void galleryList(final String deviceUid, final Promise promise) {
        // Same chain shape, but with no media uid or direction to carry.
        n.b(new q() {
            @Override
            public final void a(o it) {
                it.c(c.a(getCurrentActivity(), "com.lenovo.smartframe"));
            }
        }).l(a.b())
                .j(new GalleryListStep(this, deviceUid, promise), new GalleryListError(promise));
    }

    @ReactMethod
    public final void galleryToken(Promise promise) {
        // Resolves at once on the calling thread, with no second stage. A null certificate gives
        // "Certificate|null".
        promise.resolve("Certificate|" + SecureDeviceStore.Companion.getCertificate());
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, so renaming it breaks callers.
        return "ArtGalleryRN";
    }

    @ReactMethod
    public final void getVideoList(final String deviceUid, final Promise promise) {
        // Same chain shape as galleryList, using the video list step.
        n.b(new q() {
            @Override
            public final void a(o it) {
                it.c(c.a(getCurrentActivity(), "com.lenovo.smartframe"));
            }
        }).l(a.b())
                .j(new VideoListStep(this, deviceUid, promise), new VideoListError(promise));
    }
}
