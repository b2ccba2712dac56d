/*
 * Holds query settings: the direction and resolution default to vertical and 1920, and the device
 * uid defaults to null.
 */
package com.quaneto.googleapi.gallery.bean

data class GalleryRequest(
    // vertical & horizontal
    val fileDirection: String = "vertical",
    // 1920 & 1208
    val fileResolution: String = "1920",

    val deviceUid: String? = null
) {
    /**
     * VERTICAL and _1920 equal the constructor defaults.
     */
    companion object {
        const val VERTICAL = "vertical"
        const val HORIZONTAL = "horizontal"

        const val _1920 = "1920"
        const val _1208 = "1208"
    }
}
