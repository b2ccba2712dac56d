/*
 * Wraps a code and message with the list of HistoryDevice entries as result.
 */
package com.lenovo.smartframe.cloud.bean

data class HistoryList(
    val code: String,
    val message: String,
    val result: List<HistoryDevice>
)
