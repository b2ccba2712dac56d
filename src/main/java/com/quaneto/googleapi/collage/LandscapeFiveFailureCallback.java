/*
 * Failure hook for the landscape five-image fetch; it reports false to the result callback, so the
 * caller ends up with null.
 */
package com.quaneto.googleapi.collage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LandscapeFiveFailureCallback extends Lambda implements Function0 {
    final Function1 callback;

    LandscapeFiveFailureCallback(Function1 callback) {
        super(0);
        this.callback = callback;
    }

    public final void onFailure() {
        this.callback.invoke(Boolean.FALSE);
    }

    /**
     * Returns Unit so the object fits fetchFive's Function0<Unit> parameter.
     */
    @Override
    public Object invoke() {
        onFailure();
        return Unit.INSTANCE;
    }
}
