/*
 * Holds one page of search results; items, next-page token and error are all nullable and must be
 * checked before use.
 */
package com.quaneto.googleapi.photo.bean

data class SearchResponseBody(
    val mediaItems: List<MediaItem>?,
    val nextPageToken: String?,
    val error: GoogleAPIError? = null
)
