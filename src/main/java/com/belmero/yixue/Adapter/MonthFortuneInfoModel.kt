/*
 * Mutable holder grouping a DuanYuModel, two strings and an Int, all defaulted.
 */
package com.belmero.yixue.Adapter

data class MonthFortuneInfoModel(
    var duanyu:DuanYuModel?=DuanYuModel(),
    var minggong:String?="",
    var yuejian:String?="",
    var point:Int?=0
)
