/*
 * Holds MessageCenterModel items and a dataSize count kept separately from that list.
 */
package com.belmero.yixue.Adapter

data class MsgDataModel(
    var msgData: List<MessageCenterModel>? = listOf(),
    var dataSize: Int? = 0
)
