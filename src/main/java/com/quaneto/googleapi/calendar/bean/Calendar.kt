/*
 * Holds one calendar entry as immutable data, with value equality over all nine fields. Only
 * description, colorId, backgroundColor and foregroundColor may be null. accessRole is kept as a
 * plain String rather than a typed role, so a value such as "none" fits and must be compared by
 * its text.
 */
package com.quaneto.googleapi.calendar.bean

/**
 * To change one field, use copy() rather than building a new instance.
 */
data class Calendar(
    /**
     * 日历的ID
     */
    val id: String,
    /**
     * 日历的标题（如：Test）
     */
    val summary: String,
    /**
     * （可选）日历描述（如：Test calendar）
     */
    val description: String?,
    /**
     * 日历是否为主日历
     */
    val primary: Boolean,
    /**
     * 日历所在时区ID（如：Asia/Taipei）
     */
    val timeZone: String,
    /**
     * （可选）日历配色方案所对应的ID，具体可参照 [com.quaneto.googleapi.calendar.bean.Colors]
     */
    val colorId: String?,
    /**
     * （可选）日历的背景颜色（hex的格式，如：#ac725e）
     */
    val backgroundColor: String?,
    /**
     * （可选）日历的前景颜色（hex的格式，如：#1d1d1d）
     */
    val foregroundColor: String?,
    /**
     * 当前账号在日历中的有效角色，需要访问日历或更改其设置。可选值如下：
     *
     * none - 用户无法使用日历。可能的日历所有者（例如其他人通过设备共享的主日历）可能具有此访问权限级别。
     *
     * [com.quaneto.googleapi.calendar.bean.AccessRole.FREE_BUSY_READER] - 用户可以查看日历上的别人为自己创建的事件详细信息。
     *
     * [com.quaneto.googleapi.calendar.bean.AccessRole.READER] - 用户可以查看日历上的所有事件以及日历的属性。
     *
     * [com.quaneto.googleapi.calendar.bean.AccessRole.WRITER] - 用户可以查看和编辑日历上的所有事件。
     *
     * [com.quaneto.googleapi.calendar.bean.AccessRole.OWNER] - 用户拥有日历，并且拥有对于访问权限和共享的完全控制权。
     */
    val accessRole: String
)
