/*
 * Immutable pairing of an id with one stored record string.
 */
package com.quaneto.googleapi.db

data class HistoryRecord(
    val id: String,
    val record: String
)
