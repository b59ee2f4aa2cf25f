/*
 * Mutable record of one listed person: id, avatar, friend flag, name, sex and signature.
 */
package com.belmero.yixue.Adapter

data class PushFriendListModel(
    var bzAccountId: Int? = 0,
    var Head: String? = "",
    var IsFriend: Int? = 0,
    var Name: String? = "",
    var Sex: Int? = 0,
    var Signature: String? = ""
)
