package com.lenovo.smartframe.cloud.bean

/**
 * Groups one instance of each channel type. The Custom list defaults to an empty ArrayList when
 * the caller leaves it out.
 */
data class Channels(
    val photo: Photo,
    val gallery: Gallery,
    val recommendation: Recommendation,
    val calendar: Calendar,
    val video: Video,
    val recommendation_video: RecommendationVideo,
    val clock: Clock,
    val custom: List<Custom> = ArrayList()
)
