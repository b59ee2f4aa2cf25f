/*
 * Holds one message row's data, and Content holds the segments joined into its displayed body.
 */
package com.belmero.yixue.Adapter

data class MessageCenterModel(
    var Id: Int? = 0,
    var IsRead: Int? = 0,
    var Content: List<ContentListModel>? = emptyList(),
    var SendTime: String? = "",
    var Text: String? = "",
    var Title: String? = ""
)
