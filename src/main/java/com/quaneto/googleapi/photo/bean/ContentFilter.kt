package com.quaneto.googleapi.photo.bean

/**
 * Content categories (ContentCategory names) to include and to leave out of a search.
 */
data class ContentFilter(
    val includedContentCategories: List<String>?,
    val excludedContentCategories: List<String>?
)
