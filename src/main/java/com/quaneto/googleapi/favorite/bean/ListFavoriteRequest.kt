/*
 * Asks for the favorites of one googleId, the single field.
 */
package com.quaneto.googleapi.favorite.bean

data class ListFavoriteRequest(
    val googleId: String,
)
