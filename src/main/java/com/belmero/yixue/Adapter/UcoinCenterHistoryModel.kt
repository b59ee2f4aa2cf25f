package com.belmero.yixue.Adapter

/**
 * 金币中心列表Model
 */
data class UcoinCenterHistoryModel(
        var Date: String? = "",
        var Id: Int? = 0,
        var Info: String? = "",
        var Jifen: Int? = 0,
        var Type: Int? = 0
)
