/*
 * Payload holding two media address strings and the list of Favorite entries.
 */
package com.quaneto.googleapi.favorite.bean

data class ResultList(
    val mediaAddress: String,
    val mediaAddressV2: String,
    val resultList: List<Favorite>
)
