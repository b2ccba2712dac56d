/*
 * Holds an activation flag that defaults to false and a required order typed as Number.
 */
package com.lenovo.smartframe.cloud.bean

data class Gallery(
    val activated: Boolean = false,
    val order: Number
)
