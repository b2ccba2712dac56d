/*
 * A callback that discards any Throwable passed to it.
 */
package com.quaneto.googleapi

internal object IgnoreError : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
