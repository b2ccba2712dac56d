/*
 * Groups a device uid, a media uid (empty by default), a direction and a VIP flag.
 */
package com.quaneto.googleapi.gallery.bean

data class ChooseGallery(
    val deviceUid: String,
    val mediaUid: String = "",
    val fileDirection: String, // vertical & horizontal
    val isVip:Int,
)
