package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import h.a.o
import h.a.q

/**
 * Passes an Error to it.a; getToken uses this when refreshToken is null or empty.
 */
internal object NoPhotoRefreshTokenSource : q<Account> {
    override fun a(it: o<Account>) {
        it.a(Error("refreshToken is null"))
    }
}
