package com.quaneto.googleapi.photo.bean

/**
 * A page of shared albums; nextPageToken is absent on the last page.
 */
data class SharedListAlbums(
    val sharedAlbums: List<Album>?,
    val nextPageToken: String?
)
