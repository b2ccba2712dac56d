/*
 * Holds a single non-null content string.
 */
package com.lenovo.smartframe.cloud.bean

data class Result(
    val content : String
)
