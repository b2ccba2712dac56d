/*
 * Holds a single location value as one non-null string.
 */
package com.lenovo.smartframe.cloud.bean

data class Location(
    val location: String
)
