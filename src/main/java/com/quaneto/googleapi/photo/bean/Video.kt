package com.quaneto.googleapi.photo.bean

/**
 * Metadata for a video media type; status tells whether the video can be played yet.
 */
data class Video(
    val cameraMake: String?,
    val cameraModel: String?,
    val fps: Number?,
    val status: VideoProcessingStatus?
)
