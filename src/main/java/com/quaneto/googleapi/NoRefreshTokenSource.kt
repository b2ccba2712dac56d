package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Passes an Error to onError; getCalendarToken uses this when refreshToken is null or empty.
 */
internal object NoRefreshTokenSource : SingleOnSubscribe<Account> {
    override fun subscribe(emitter: SingleEmitter<Account>) {
        emitter.onError(Error("refreshToken is null"))
    }
}
