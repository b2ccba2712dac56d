package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Passes TOKEN_REFRESHING to onError while a calendar refresh is still running.
 */
internal object CalendarTokenRefreshingSource : SingleOnSubscribe<Account> {
    override fun subscribe(emitter: SingleEmitter<Account>) {
        emitter.onError(Error("TOKEN_REFRESHING"))
    }
}
