/*
 * Forwards a search page unchanged to a Kotlin function; PhotosClient's video search uses it,
 * while album search uses the filtering variant.
 */
package com.quaneto.googleapi.photos;

import com.quaneto.googleapi.photo.bean.SearchResponseBody;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class SearchCallback<T> implements Consumer<SearchResponseBody> {

    final Function1 callback;

    SearchCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override public final void accept(SearchResponseBody page) {
        callback.invoke(page);
    }
}
