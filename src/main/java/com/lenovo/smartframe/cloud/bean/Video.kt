/*
 * Holds an activated flag, false unless given, and a required order number.
 */
package com.lenovo.smartframe.cloud.bean

data class Video(
        val activated: Boolean = false,
        val order: Number
)
