package com.quaneto.googleapi.gallery.bean

/**
 * signerUrl takes the upload (HTTP PUT of the file's bytes); filePath is where the file is
 * found afterwards, relative to the media address.
 */
data class GetSignerUrlResult(
    val signerUrl: String,
    val filePath: String
)
