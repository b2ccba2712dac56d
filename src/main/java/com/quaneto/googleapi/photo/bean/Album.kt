package com.quaneto.googleapi.photo.bean

/**
 * A Google Photos album as the Library API returns it; the list calls ask only for id, title,
 * coverPhotoBaseUrl and mediaItemsCount, so the other fields may be absent.
 */
data class Album(
    val id: String?,
    val title: String?,
    val productUrl: String?,
    val isWriteable: Boolean?,
    val shareInfo: ShareInfo?,
    val mediaItemsCount: String?,
    val coverPhotoBaseUrl: String?,
    val coverPhotoMediaItemId: String?,
    val error: GoogleAPIError?
)
