/*
 * Wraps one required Feature value as the filter's included features.
 */
package com.quaneto.googleapi.photo.bean

data class FeatureFilter(
    val includedFeatures: Feature
)
