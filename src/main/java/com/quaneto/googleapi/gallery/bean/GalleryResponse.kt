/*
 * Wraps a code and a message around one GalleryResult holding the media list.
 */
package com.quaneto.googleapi.gallery.bean

data class GalleryResponse(
    val code: String,
    val message: String,
    val result: GalleryResult
)
