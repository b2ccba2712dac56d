/*
 * Holds a calendar date as three integer fields, with no range checks on any of them.
 */
package com.quaneto.googleapi.photo.bean

data class Date(
    val year: Int,
    val month: Int,
    val day: Int
)
