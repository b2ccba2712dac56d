/*
 * Pairs a googleId string with the Channels content found for it.
 */
package com.lenovo.smartframe.cloud.bean

data class FindChannelsResult(
    val googleId:String,
    val channelContent: Channels
)
