package com.quaneto.googleapi.token

/**
 * Answer of the OAuth token endpoint. expires_in is in seconds from now; a refresh answer carries no
 * refresh_token.
 */
data class Token(
    val access_token: String?,
    val expires_in: Long,
    val refresh_token: String?,
    val scope: String?,
    val token_type: String?,
    val id_token: String?
)
