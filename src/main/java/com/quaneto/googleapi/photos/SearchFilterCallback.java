/*
 * Narrows a search page to images before passing it on: items with a null mime type or one not
 * starting with "image" are removed, the page token and error are copied into a new page, and the
 * counts before and after are logged. A page with a null item list is forwarded unchanged.
 */
package com.quaneto.googleapi.photos;

import com.quaneto.googleapi.LogUtils;
import com.quaneto.googleapi.photo.bean.MediaItem;
import com.quaneto.googleapi.photo.bean.SearchResponseBody;

import kotlin.text.StringsKt;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

final class SearchFilterCallback<T> implements Consumer<SearchResponseBody> {
    final Function1 callback;

    SearchFilterCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override public final void accept(SearchResponseBody page) {
        if (page.getMediaItems() != null) {
            // Keep only the items whose mime type marks them as images.
            ArrayList<MediaItem> filtered = new ArrayList<>();
            for (MediaItem item : page.getMediaItems()) {
                String mimeType = item.getMimeType();
                // startsWith is case-sensitive here, so "Image/png" would be dropped.
                if (mimeType != null && StringsKt.startsWith(item.getMimeType(), "image", false)) {
                    filtered.add(item);
                }
            }
            LogUtils.INSTANCE.i("PhotosClient", "Photos filter: " + page.getMediaItems().size() + " ==> " + filtered.size());
            callback.invoke(new SearchResponseBody(filtered, page.getNextPageToken(), page.getError()));
        } else {
            callback.invoke(page);
        }

    }
}
