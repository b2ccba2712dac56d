package com.lenovo.smartframe.cloud.bean

/**
 * Wraps a single macAddress string in a data class compared by value.
 */
data class Cookie(val macAddress: String)
