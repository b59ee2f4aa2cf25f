/*
 * Holds one friend entry; every field is nullable with empty or zero defaults.
 */
package com.belmero.yixue.Adapter

data class FriendListModel(
    var unReadCount: Int? = 0,
    var friendId: Int? = 0,
    var head: String? = "",
    var id: Int? = 0,
    var name: String? = "",
    var sex: Int? = 0,
    var signature: String? = ""
)
