/*
 * Holds two media address strings alongside a list of Gallery items.
 */
package com.quaneto.googleapi.gallery.bean

data class GalleryResult(
    val mediaAddress: String,
    val mediaAddressV2: String,
    val resultList: List<Gallery>
)
