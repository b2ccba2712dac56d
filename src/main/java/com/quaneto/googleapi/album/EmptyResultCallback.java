/*
 * A shared Kotlin one-argument function that ignores the list of browser items it gets and returns
 * Unit.
 */
package com.quaneto.googleapi.album;

import com.quaneto.googleapi.browser.bean.BrowserItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class EmptyResultCallback extends Lambda implements Function1 {

    public static final EmptyResultCallback INSTANCE = new EmptyResultCallback();

    EmptyResultCallback() {
        // Arity 1 matches the single argument of Function1.
        super(1);
    }

    // Default result callback: the items are ignored.
    public final void accept(List<BrowserItem> list) {
    }

    @Override
    public Object invoke(Object list) {
        // A non-list argument fails here with ClassCastException.
        accept((List) list);
        return Unit.INSTANCE;
    }
}
