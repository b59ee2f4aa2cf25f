package com.belmero.yixue.Adapter

/**
 * 金币中心列表Model
 */
data class UcoinCenterHistoryModel(
        var date: String? = "",
        var Id: Int? = 0,
        var info: String? = "",
        var jifen: Int? = 0,
        var type: Int? = 0
)
