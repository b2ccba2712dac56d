package com.quaneto.googleapi.recommendation;

/**
 * Handle for one scan job; RecommendManager cancels and drops it on reset.
 */
public final class ScanJob {

    public final void cancel(boolean blocking) {
        throw null;
    }
}
