/*
 * Holds one Album, serialized under the field name album.
 */
package com.quaneto.googleapi.photo.bean

data class CreateAlbumRequestBody(
    val album: Album
)
