/*
 * Keeps an album id and access token, with a result callback for lists of browser items that
 * defaults to a no-op.
 */
package com.quaneto.googleapi.album;

import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.browser.bean.BrowserItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class AlbumLoader {

    private final String albumId;
    private final String token;
    private Function1<? super List<BrowserItem>, Unit> resultCallback;


    public AlbumLoader(String albumId, String token, GoogleClient googleClient, Function1<? super Throwable, Unit> errorCallback) {
        this.albumId = albumId;
        this.token = token;
        // A non-null default lets the callback be invoked without a null check.
        this.resultCallback = EmptyResultCallback.INSTANCE;
    }
}
