package com.quaneto.googleapi.photo.bean

/**
 * Width and height are required strings, while creation time and photo or video metadata may be
 * absent.
 */
data class MediaMetadata(
    /**
     * Time when the media item was created.
     */
    val creationTime: String? = null,
    // Width of the media item.
    val width: String,
    // Height of the media item.
    val height: String,
    // Metadata for a photo media type.
    val photo: Photo? = null,
    // Metadata for a video media type.
    val video: Video? = null
)
