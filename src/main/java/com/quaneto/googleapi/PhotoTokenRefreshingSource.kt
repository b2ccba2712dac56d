package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import h.a.o
import h.a.q

/**
 * Passes TOKEN_REFRESHING to it.a while a photo refresh is still running.
 */
internal object PhotoTokenRefreshingSource : q<Account> {
    override fun a(it: o<Account>) {
        it.a(Error("TOKEN_REFRESHING"))
    }
}
