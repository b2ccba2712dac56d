/*
 * Wraps a list of DeleteFavorite entries, so one request can name several favorites.
 */
package com.quaneto.googleapi.favorite.bean

data class DeleteFavoriteRequest(
    val favoriteList: List<DeleteFavorite>
)
