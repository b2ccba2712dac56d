package com.lenovo.smartframe.cloud.bean

/**
 * Wraps a single content string in a data class compared by value.
 */
data class Content(
    val content: String
)
