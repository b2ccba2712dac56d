/*
 * Same shape as CacheId: an id plus a mutable millisecond timestamp defaulting to creation time.
 */
package com.quaneto.googleapi.db

data class CacheVideoId(
    val id: String,
    var timeStamp: Long = System.currentTimeMillis()
)
