/*
 * Holds one favorite to add; mediaId and filename are mutable and start null.
 */
package com.quaneto.googleapi.favorite.bean

import java.io.File

data class AddFavorite(
    val googleId: String,
    var mediaId: String? = null,
    var filename: File? = null,
    val idGroup: String = "",
    val direction: String,
    val resolution: String = "1920",
)
