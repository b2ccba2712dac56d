/*
 * Describes one listed favorite; only idGroup and deviceMediaList may be null.
 */
package com.quaneto.googleapi.favorite.bean

data class Favorite(
    val favoriteUid: String,
    val mediaId: String,
    val googleId: String,
    val direction: String,
    val idGroup: String?,
    val deviceMediaList: List<DeviceMediaList>?,
)
