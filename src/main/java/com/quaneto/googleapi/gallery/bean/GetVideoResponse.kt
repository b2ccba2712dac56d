package com.quaneto.googleapi.gallery.bean

/**
 * Same shape as GalleryResponse: the videos come as Gallery entries with fileType "video".
 */
data class GetVideoResponse(
    val code: String,
    val message: String,
    val result: GalleryResult?
)
