package com.quaneto.googleapi

import com.quaneto.googleapi.db.Account
import h.a.o
import h.a.q

/**
 * Passes an Error to it.a when no calendar account is current.
 */
internal object CalendarAccountMissingSource : q<Account> {
    override fun a(it: o<Account>) {
        it.a(Error("currentCalendarAccount is null"))
    }
}
