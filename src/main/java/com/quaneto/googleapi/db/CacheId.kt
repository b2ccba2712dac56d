/*
 * Pairs an id with a millisecond timestamp taken at construction, which can be reassigned later.
 */
package com.quaneto.googleapi.db

data class CacheId(
    val id: String,
    var timeStamp: Long = System.currentTimeMillis()
)
