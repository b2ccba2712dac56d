package com.quaneto.googleapi.photo.bean

/**
 * This filter defines which media types to return. For example, only videos or only photos.
 * By default, only photos are returned.
 */
data class MediaTypeFilter(
    val mediaTypes: List<String> = listOf(PHOTO)
) {
    /**
     * Allowed values for mediaTypes; the default list holds only PHOTO, matching the class
     * comment.
     */
    companion object {
        const val ALL_MEDIA = "ALL_MEDIA"
        const val PHOTO = "PHOTO"
        const val VIDEO = "VIDEO"
    }
}
