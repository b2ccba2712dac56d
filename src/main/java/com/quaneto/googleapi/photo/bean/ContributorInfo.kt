package com.quaneto.googleapi.photo.bean

/**
 * Who added a media item to a shared album.
 */
data class ContributorInfo(
    val profilePictureBaseUrl: String?,
    val displayName: String?
)
