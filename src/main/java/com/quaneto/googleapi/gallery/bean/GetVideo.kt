package com.quaneto.googleapi.gallery.bean

/**
 * Asks for the videos offered to one device.
 */
data class GetVideo(
    val deviceUid: String
)
