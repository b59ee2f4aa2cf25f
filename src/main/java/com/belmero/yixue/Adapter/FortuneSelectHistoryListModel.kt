package com.belmero.yixue.Adapter

/**
 * One fortune query: who (name, birthday, birthplace city) and the queried date chaDate.
 */
data class FortuneSelectHistoryListModel(
    var id: Int? = 0,
    var name: String? = "",
    var birthday: String? = "",
    var chaDate: String? = "",
    var city: String? = ""
)
