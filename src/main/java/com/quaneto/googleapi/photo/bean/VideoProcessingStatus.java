/*
 * Video processing states; declaration order fixes the ordinals, with UNSPECIFIED first.
 */
package com.quaneto.googleapi.photo.bean;

public enum VideoProcessingStatus {
    UNSPECIFIED,
    PROCESSING,
    READY,
    FAILED;
}
