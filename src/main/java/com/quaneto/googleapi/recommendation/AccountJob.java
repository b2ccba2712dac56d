/*
 * A job handle that RecommendManager.reset cancels and then clears.
 */
package com.quaneto.googleapi.recommendation;

public final class AccountJob {

    public final void cancel(boolean blocking) {
        throw null;
    }
}
