/*
 * Describes one media file; createdDate and fileSize accept any Number subtype.
 */
package com.quaneto.googleapi.favorite.bean

data class DeviceMediaList(
    val createdDate: Number,
    val fileSize: Number,
    val fileType: String,
    val fileDirection: String,
    val fileResolution: String,
    val filePath: String
)
