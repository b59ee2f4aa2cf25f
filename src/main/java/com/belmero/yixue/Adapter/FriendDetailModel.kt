package com.belmero.yixue.Adapter

/**
 * A user seen from the current user. type: 0 not friends, 1 friends, 2 request sent, 3 request
 * received. name, sex, birthday and city are the user's bazi data for the combination reading.
 */
data class FriendDetailModel(
    var type: Int? = null,
    var head: String? = null,
    var nickname: String? = null,
    var sex: Int? = null,
    var signature: String? = null,
    var allPoint: Int? = null,
    var name: String? = null,
    var birthday: String? = null,
    var city: String? = null
)
