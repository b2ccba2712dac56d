package com.quaneto.googleapi.recommendation;

/**
 * Handle for one token job; RecommendManager cancels and drops it on reset.
 */
public final class TokenJob {

    public final void cancel(boolean blocking) {
        throw null;
    }
}
