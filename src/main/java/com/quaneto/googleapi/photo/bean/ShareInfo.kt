package com.quaneto.googleapi.photo.bean

/**
 * Flags are nullable yet default to false, so readers must handle null too.
 */
data class ShareInfo(
    val sharedAlbumOptions: SharedAlbumOptions? = null,
    val shareableUrl: String? = null,
    val shareToken: String? = null,
    /**
     * True if the user is joined to the shared album.
     */
    val isJoined: Boolean? = false,
    /**
     * True if the user owns the album.
     */
    val isOwned: Boolean? = false
)
