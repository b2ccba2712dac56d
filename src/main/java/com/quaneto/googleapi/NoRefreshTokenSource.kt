package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import h.a.o
import h.a.q

/**
 * Passes an Error to it.a; getCalendarToken uses this when refreshToken is null or empty.
 */
internal object NoRefreshTokenSource : q<Account> {
    override fun a(it: o<Account>) {
        it.a(Error("refreshToken is null"))
    }
}
