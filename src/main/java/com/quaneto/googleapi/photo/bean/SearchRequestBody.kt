/*
 * Search request body; pageSize defaults to 100, and pageToken is a var, so one instance can be
 * reassigned for later pages.
 */
package com.quaneto.googleapi.photo.bean

data class SearchRequestBody(
    val albumId: String? = null,
    val pageSize: Number = 100,
    var pageToken: String? = null,
    val filters: Filters? = null
)
