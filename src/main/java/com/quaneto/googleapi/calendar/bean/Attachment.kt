package com.quaneto.googleapi.calendar.bean

/**
 * Event's attachment
 */
data class Attachment(
    /**
     * 附件链接
     */
    val fileUrl: String,
    /**
     * 附件标题
     */
    val title: String,
    /**
     * 媒体类型（如：application/vnd.google-apps.document）
     */
    val mimeType: String,
    /**
     * 图标链接
     */
    val iconLink: String,
    /**
     * 文件ID
     */
    val fileId: String
)
