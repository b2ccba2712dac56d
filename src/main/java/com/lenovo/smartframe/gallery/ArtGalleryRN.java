/*
 * Exposes art gallery and video requests to React Native JavaScript as promise-based methods. Four
 * of the bridge methods share one flow. An RxJava Single fetches an account token on the io
 * scheduler, and a Step consumer then sends the request through the art gallery client. Success
 * and Failure callbacks settle the same promise that the Step holds. A token error goes to the
 * matching Error consumer instead. galleryToken answers at once from the stored certificate, and
 * the success callbacks share this module's lazily built Gson to turn responses into JSON strings.
 */
package com.lenovo.smartframe.gallery;

import android.annotation.SuppressLint;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import com.lenovo.smartframe.module.LenovoIdManagerRN;
import com.lenovo.smartframe.mqtt.SecureDeviceStore;

import com.google.gson.Gson;

import account.sdk.login.client.AccountClient;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The values returned by subscribe in each chain below are discarded; this suppression keeps lint from
 * flagging them.
 */
@SuppressLint("CheckResult")
public final class ArtGalleryRN extends ReactContextBaseJavaModule {

    // Gson instance, created on first use
    private final Lazy gsonDelegate = LazyKt.lazy(GsonFactory.INSTANCE);

    /**
     * The base class keeps the context, which getCurrentActivity reads when each token is fetched.
     */
    public ArtGalleryRN(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Lazy and Gson are different types. The cast assumes the delegate yields the Gson
     * that GsonFactory.invoke builds.
     */
    final Gson getGson() {
        // The first call runs GsonFactory.invoke, and later calls return that same instance.
        return (Gson) this.gsonDelegate.getValue();
    }

    /**
     * Returns at once; the promise is settled later, either by the token error consumer or by the
     * gallery API callbacks.
     */
    @ReactMethod
    public final void chooseGallery(final String deviceUid, final String mediaUid, final String fileDirection, final Promise promise) {
        // Fetch the access token off the main thread, then call the gallery API with it
        Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter it) {
                // Runs on an io thread because of subscribeOn. In RxJava 2, a null token or an
                // exception thrown here reaches the error consumer, not the step.
                it.onSuccess(AccountClient.getAccountToken(getCurrentActivity(), LenovoIdManagerRN.APP_ID));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new ChooseGalleryStep(this, deviceUid, mediaUid, fileDirection, promise), new ChooseGalleryError(promise));
    }

    /**
     * Same flow and arguments as chooseGallery; only the step differs, because it calls
     * chooseVideo.
     */
    @ReactMethod
    public final void chooseVideo(final String deviceUid, final String mediaUid, final String fileDirection, final Promise promise) {
        Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter it) {
                it.onSuccess(AccountClient.getAccountToken(getCurrentActivity(), LenovoIdManagerRN.APP_ID));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new ChooseVideoStep(this, deviceUid, mediaUid, fileDirection, promise), new ChooseVideoError(promise));
    }

    @ReactMethod
    public final void galleryList(final String deviceUid, final Promise promise) {
        Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter it) {
                it.onSuccess(AccountClient.getAccountToken(getCurrentActivity(), LenovoIdManagerRN.APP_ID));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new GalleryListStep(this, deviceUid, promise), new GalleryListError(promise));
    }

    @ReactMethod
    public final void galleryToken(Promise promise) {
        // Resolves synchronously with no token or network call: certificate abc gives
        // Certificate|abc, and a null certificate gives Certificate|null through string
        // concatenation.
        promise.resolve("Certificate|" + SecureDeviceStore.Companion.getCertificate());
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name.
        return "ArtGalleryRN";
    }

    /**
     * Same token flow as galleryList, but the step passes the device id straight to getVideoList.
     */
    @ReactMethod
    public final void getVideoList(final String deviceUid, final Promise promise) {
        Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter it) {
                it.onSuccess(AccountClient.getAccountToken(getCurrentActivity(), LenovoIdManagerRN.APP_ID));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new VideoListStep(this, deviceUid, promise), new VideoListError(promise));
    }
}
