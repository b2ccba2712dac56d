package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Passes an Error to onError when no calendar account is current.
 */
internal object CalendarAccountMissingSource : SingleOnSubscribe<Account> {
    override fun subscribe(emitter: SingleEmitter<Account>) {
        emitter.onError(Error("currentCalendarAccount is null"))
    }
}
