package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import h.a.o
import h.a.q

/**
 * Hands the account to it.c unchanged; used when more than five minutes remain.
 */
internal class ImmediateCalendarSource(private val account: Account) : q<Account> {
    override fun a(it: o<Account>) {
        it.c(account)
    }
}
