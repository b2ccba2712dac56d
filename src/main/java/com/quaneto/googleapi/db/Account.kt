/*
 * Holds one account's profile data and tokens; uid gets a fresh random UUID per instance unless
 * passed in, while tokens, expiry, deviceId and type stay mutable.
 */
package com.quaneto.googleapi.db

import java.util.UUID

data class Account(
    val uid: String = UUID.randomUUID().toString(),
    val id: String,
    var deviceId: String = "self",

    val email: String?=null,
    val givenName: String?=null,
    val familyName: String?=null,
    val displayName: String?=null,
    val photoUrl: String?=null,
    var refreshToken: String?=null,
    var accessToken:String?=null,
    var expiresIn: Long = 0,
    var type:String=PHOTO
) {
    /**
     * Values used for type; a new Account defaults to PHOTO.
     */
    companion object{
        const val CALENDAR="calendar"
        const val PHOTO="photo"
    }
}
