/*
 * Bridges favorite and photo lookups to React Native JavaScript, answering each call through its
 * Promise. The listFavorite, deleteFavorite and addFavorite methods first fetch an account token
 * inside an RxJava Single on the io scheduler. They then pass that token to a new GoogleClient's
 * favorite call, resolving with the result serialized to a JSON string or rejecting with the
 * error. The batchGet method skips the token step and calls the photos client directly.
 */
package com.lenovo.smartframe.gallery

import android.annotation.SuppressLint
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.google.gson.Gson
import com.lenovo.smartframe.module.LenovoIdManagerRN
import com.quaneto.googleapi.GoogleClient
import com.quaneto.googleapi.favorite.bean.DeleteFavorite
import com.quaneto.googleapi.favorite.bean.DeleteFavoriteRequest
import com.quaneto.googleapi.favorite.bean.ListFavoriteRequest
import account.sdk.login.client.AccountClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Silences lint about the Disposable returned by each subscribe being dropped; no subscription
 * here is ever disposed.
 */
@SuppressLint("CheckResult")
class FavoriteRN(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * One Gson instance, built on first use, serializes every result sent back to JavaScript.
     */
    private val gson by lazy {
        Gson()
    }

    companion object {
        const val TAG = "FavoriteRN"
    }

    /**
     * Returning TAG means JavaScript finds this module under the name "FavoriteRN".
     */
    override fun getName(): String {
        return TAG
    }

    @ReactMethod
    fun listFavorite(googleId: String, promise: Promise) {
        // The token call runs on the io scheduler; with no observeOn, the success lambda runs on
        // that same io thread. Anything thrown by getAccountToken becomes an onError that reaches
        // the handler below.
        Single.create<String> { it.onSuccess(AccountClient.getAccountToken(currentActivity, LenovoIdManagerRN.APP_ID)) }.subscribeOn(Schedulers.io()).subscribe({ token-> run {
                GoogleClient().favorite.listFavorites(
                    token,
                    ListFavoriteRequest(googleId),
                    {
                        // The result crosses the bridge as a JSON string, so JavaScript must parse
                        // it.
                        result ->
                        promise.resolve(gson.toJson(result))
                    },
                    {
                        promise?.reject(it)
                    }
                )
            }
        }, {
            // This handles only token failures; errors from listFavorites itself come through the
            // callback above.
            promise?.reject(it)
        })
    }

    @ReactMethod
    fun deleteFavorite(favoriteUid: String, promise: Promise) {
        // Same token flow as listFavorite; the single uid is wrapped in a one-element list because
        // the request takes a batch.
        Single.create<String> { it.onSuccess(AccountClient.getAccountToken(currentActivity, LenovoIdManagerRN.APP_ID)) }.subscribeOn(Schedulers.io()).subscribe({ token-> run {
                GoogleClient().favorite.deleteFavorite(
                    token,
                    DeleteFavoriteRequest(arrayListOf(
                        DeleteFavorite(
                            favoriteUid
                        )
                    )),
                    {
                        promise.resolve(gson.toJson(it))
                    },
                    {
                        promise?.reject(it)
                    }
                )
            }
        }, {
            promise?.reject(it)
        })
    }

    /**
     * No token fetch or scheduler here, so batchGetMediaItems is started on whatever thread the
     * bridge invokes this on.
     */
    @ReactMethod
    fun batchGet(mediaItemIds: ReadableArray, promise: Promise) {
        GoogleClient().photosClient.batchGetMediaItems(
            mediaItemIds.toArrayList() as List<String>,
            {
                promise.resolve(gson.toJson(it))
            },
            {
                promise.reject(it)
            }
        )
    }

    /**
     * 添加收藏
     */
    @ReactMethod
    fun addFavorite(
        idGroup: String,
        array: ReadableArray?,
        googleId: String,
        direction: String,
        promise: Promise
    ) {
        Single.create<String> { it.onSuccess(AccountClient.getAccountToken(currentActivity, LenovoIdManagerRN.APP_ID)) }.subscribeOn(Schedulers.io()).subscribe({ token ->
            try {
                // A null array is passed on as a null list, not an empty one.
                val list = array?.let { it.toArrayList() as ArrayList<String> }
                GoogleClient().favorite.addFavorite(
                    token,
                    idGroup,
                    list,
                    googleId,
                    direction,
                    "1920",
                    { response ->
                        run {
                            promise?.resolve(gson.toJson(response))
                        }
                    },
                    { error ->
                        run {
                            promise?.reject(error)
                        }
                    }
                )
            } catch(e: Error) {
                // Only Error subclasses thrown while converting the list or starting addFavorite
                // land here.
                promise.reject(e)
            }
        },{
            // Rejects when getting the token fails, before addFavorite is ever called.
            promise?.reject(it)
        })
    }
}
