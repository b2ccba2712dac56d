/*
 * Pairs a nullable Status with a nullable MediaItem for a single result.
 */
package com.quaneto.googleapi.photo.bean

data class MediaItemResult(
    val status: Status?,
    val mediaItem: MediaItem?
)
