/*
 * Carries a single file type string and nothing else.
 */
package com.quaneto.googleapi.gallery.bean

data class GetSigner(
    val fileType: String
)
