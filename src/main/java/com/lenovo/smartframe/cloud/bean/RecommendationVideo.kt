/*
 * Describes one video recommendation: an order number plus an activated flag, false by default.
 */
package com.lenovo.smartframe.cloud.bean

data class RecommendationVideo(
    val activated: Boolean = false,
    val order: Number
)
