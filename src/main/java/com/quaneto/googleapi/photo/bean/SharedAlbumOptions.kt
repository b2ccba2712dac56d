package com.quaneto.googleapi.photo.bean

/**
 * Both flags default to false but accept null, so compare against true explicitly.
 */
data class SharedAlbumOptions(
    /**
     * True if the shared album allows collaborators
     * to add media items to it.
     * Defaults to false.
     */
    val isCollaborative: Boolean? = false,
    /**
     * True if the shared album allows collaborators
     * to add comments to it. Defaults to false.
     */
    val isCommentable: Boolean? = false
)
