package com.belmero.yixue.Adapter

/**
 * Every field is nullable with a default, so rows built from partial data still construct; the
 * adapter checks Head, Sex and IsFriend for null.
 */
data class SearchFriendListModel(
    var bzAccountId: Int? = 0,
    var Head: String? = "",
//    Head (头像)
//Name (姓名)
//Sex (性别)
//Signature (个性签名)
//状态(1已经是好友 0=不是好友)
    var IsFriend: Int? = 0,
    var Name: String? = "",
    var Sex: Int? = 0,
    var Signature: String? = ""

)
