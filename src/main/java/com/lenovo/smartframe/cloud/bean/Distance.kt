/*
 * Wraps one meters value typed as Number, so integer and floating-point values both fit.
 */
package com.lenovo.smartframe.cloud.bean

data class Distance(
    val inMeters: Number
)
