/*
 * Holds up to five optional job handles and two callbacks. The constructor sets both callbacks to
 * shared no-op instances and subscribes to the client's current photo account. Each time the
 * account changes, reset runs: it cancels each non-null job, nulls its field and logs.
 */
package com.quaneto.googleapi.recommendation;

import androidx.lifecycle.Observer;

import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.LogUtils;
import com.quaneto.googleapi.db.Account;
import com.quaneto.googleapi.photo.bean.MediaItem;
import com.quaneto.googleapi.recommend.bean.Param;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class RecommendManager {

    /**
     * Receives a media item list and a Throwable. It starts as the no-op instance, so it can be
     * invoked without a null check.
     */
    private Function2<? super List<MediaItem>, ? super Throwable, Unit> resultHandler;

    /**
     * Starts as the no-op instance for the same reason.
     */
    private Function1<? super Throwable, Unit> errorHandler;

    private ScanJob scanJob;

    private LoadJob loadJob;

    private AccountJob accountJob;

    private TokenJob tokenJob;

    private PhotoJob photoJob;

    public RecommendManager(GoogleClient googleClient) {
        new Param();
        this.resultHandler = NoOpResultHandler.INSTANCE;
        this.errorHandler = NoOpErrorHandler.INSTANCE;
        // Any change of the current photo account cancels the running jobs
        googleClient.getCurrentPhotoAccount().observeForever(new Observer<Account>() {
            @Override
            public final void onChanged(Account account) {
                RecommendManager.this.reset();
            }
        });
    }

    /**
     * Cancels jobs in a fixed order: photo, account, scan, load, token. Each field is nulled after
     * its cancel, so calling reset again skips it. If all five fields are null, reset only logs.
     */
    public final void reset() {
        if (photoJob != null) {
            photoJob.cancel(true);
            photoJob = null;
        }
        if (accountJob != null) {
            accountJob.cancel(true);
            accountJob = null;
        }
        if (scanJob != null) {
            scanJob.cancel(true);
            scanJob = null;
        }
        if (loadJob != null) {
            loadJob.cancel(true);
            loadJob = null;
        }
        if (tokenJob != null) {
            tokenJob.cancel(true);
            tokenJob = null;
        }
        LogUtils.INSTANCE.i("RecommendAble", "reset");
    }
}
