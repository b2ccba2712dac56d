/*
 * Response whose result carries the favorites; message may be null, unlike code.
 */
package com.quaneto.googleapi.favorite.bean

data class ListFavoriteResponse(
    val code: String,
    val message: String?,
    val result: ResultList
)
