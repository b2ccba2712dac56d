/*
 * Holds only a code and a message string, with no result payload.
 */
package com.quaneto.googleapi.gallery.bean

data class ChooseGalleryResponse(
    val code: String,
    val message: String
)
