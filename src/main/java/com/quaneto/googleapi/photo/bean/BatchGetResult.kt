package com.quaneto.googleapi.photo.bean

/**
 * One result per requested id, in request order.
 */
data class BatchGetResult(
    val mediaItemResults: List<MediaItemResult>?
)
