package com.quaneto.googleapi.photo.bean

/**
 * Every field is required; lens values are generic Number, and exposure time stays text.
 */
data class Photo(
    val cameraMake: String,
    val cameraModel: String,
    /**
     * The focal length of the camera lens
     */
    val focalLength: Number,
    /**
     * The aperture f number of the camera lens
     */
    val apertureFNumber: Number,
    /**
     * The ISO
     */
    val isoEquivalent: Number,
    val exposureTime: String
)
