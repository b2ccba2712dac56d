/*
 * Names one favorite to remove by its favoriteUid, the only field.
 */
package com.quaneto.googleapi.favorite.bean

data class DeleteFavorite(
    val favoriteUid: String
)
