package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Hands the account to onSuccess unchanged; used when more than five minutes remain.
 */
internal class ImmediateCalendarSource(private val account: Account) : SingleOnSubscribe<Account> {
    override fun subscribe(emitter: SingleEmitter<Account>) {
        emitter.onSuccess(account)
    }
}
