/*
 * Pairs a device uid with latitude and longitude, each accepted as any Number type.
 */
package com.lenovo.smartframe.cloud.bean

data class SearchByLatLon(
  val deviceUid: String,
  val latitude: Number,
  val longitude: Number
)
