/*
 * Holds an order of any Number type and an activated flag that defaults to false.
 */
package com.lenovo.smartframe.cloud.bean

data class Recommendation(
    val activated: Boolean = false,
    val order: Number
)
