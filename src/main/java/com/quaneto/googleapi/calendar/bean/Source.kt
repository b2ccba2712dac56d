/*
 * Pairs a url with a title, both required non-null strings.
 */
package com.quaneto.googleapi.calendar.bean

data class Source(
    val url: String,
    val title: String
)
