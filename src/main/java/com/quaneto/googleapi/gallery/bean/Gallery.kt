/*
 * Describes one media item by its ids, file metadata, path, image hash and creator; the id and
 * creation time accept any Number.
 */
package com.quaneto.googleapi.gallery.bean

data class Gallery(
    val mediaId: Number,
    val mediaUid: String,
    val fileName: String,
    val fileType: String,
    val fileDirection: String,
    val fileResolution: String,
    val filePath: String,
    val imgHash: String,
    val createdDate: Number,
    val createdUserUid: String
)
