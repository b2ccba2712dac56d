package com.quaneto.googleapi.calendar.bean

/**
 * 可选查询参数的集合
 */
data class CalendarListParameters(
    val maxResults: Number? = null,
    /**
     * 只列出当前账号至少具有该访问权限的日历条目，默认列出所有条目。(取值可以为：[com.quaneto.googleapi.calendar.bean.AccessRole])
     */
    val minAccessRole: String? = null,
    val pageToken: String? = null,
    val syncToken: String? = null,
    val showDeleted: Boolean? = null,
    val showHidden: Boolean? = null
)
