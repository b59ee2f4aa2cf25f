/*
 * Wraps a friend list and a count, defaulting to empty and zero.
 */
package com.belmero.yixue.Adapter

data class FriendModel(
    var Friends: List<FriendListModel>? = emptyList(),
    var allcount: Int? = 0
)
