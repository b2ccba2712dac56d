/*
 * Combines optional date, content, media type and feature filters with two flags, where every
 * filter defaults to null and both flags default to false.
 */
package com.quaneto.googleapi.photo.bean

data class Filters(
    val dateFilter: DateFilter? = null,
    val contentFilter:ContentFilter? = null,
    val mediaTypeFilter:MediaTypeFilter? = null,
    val featureFilter: FeatureFilter? = null,
    val includeArchivedMedia:Boolean = false,
    val excludeNonAppCreatedData:Boolean = false
)
