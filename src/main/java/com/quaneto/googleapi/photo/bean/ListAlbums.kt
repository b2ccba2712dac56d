/*
 * Holds one page of albums, a token for the next page and an error, each defaulting to null.
 */
package com.quaneto.googleapi.photo.bean

data class ListAlbums(
    val albums: List<Album>? = null,
    val nextPageToken: String? = null,
    val error: Error? = null
)
