/*
 * Feature values; declaration order fixes each constant's ordinal, with NONE first.
 */
package com.quaneto.googleapi.photo.bean;

public enum Feature {
    NONE,
    FAVORITES
}
