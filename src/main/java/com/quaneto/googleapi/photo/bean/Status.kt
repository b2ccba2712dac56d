package com.quaneto.googleapi.photo.bean

/**
 * Why a media item could not be returned (for example code 5 for an unknown id).
 */
data class Status(
    val code: Int,
    val message: String?
)
