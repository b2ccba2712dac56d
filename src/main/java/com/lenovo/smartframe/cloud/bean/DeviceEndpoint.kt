/*
 * Groups an endpoint's identifying and descriptive strings with its category and capability string
 * lists and a Cookie; every property is required and non-null.
 */
package com.lenovo.smartframe.cloud.bean

data class DeviceEndpoint(
    val displayCategories: List<String>,
    val capabilities: List<String>,
    val cookie: Cookie,
    val endpointId: String,
    val manufacturerName: String,
    val description: String,
    val friendlyName: String
)
