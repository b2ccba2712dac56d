/*
 * Describes one media item whose fields are all optional and default to null, while equality and
 * hashing use the id alone, so items that differ in any other field still match in sets and maps.
 */
package com.quaneto.googleapi.photo.bean

data class MediaItem(
    val id: String? = null,
    val description: String? = null,
    val productUrl: String? = null,
    val baseUrl: String? = null,
    val mimeType: String? = null,
    val mediaMetadata: MediaMetadata? = null,
    val direction: String? = null,
    val contributorInfo: ContributorInfo? = null,
    val filename: String? = null
) {
    // Items are identified by their id alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class comparison rejects null and objects of any other class.
        if (other?.javaClass != javaClass) return false
        other as MediaItem
        return id == other.id
    }

    override fun hashCode(): Int {
        // An item with a null id hashes to 0, and two items with null ids compare equal.
        return id?.hashCode() ?: 0
    }
}
