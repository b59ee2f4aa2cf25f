/*
 * Mutable data holder whose nullable fields default to empty strings, zero and a fresh
 * DuanYuModel.
 */
package com.belmero.yixue.Adapter

data class YearFortuneInfoModel(
        var day: String? = "",
        var duanyu: DuanYuModel? = DuanYuModel(),
        var hour: String? = "",
        var month: String? = "",
        var other: String? = "",
        var wang: String? = "",
        var year: String? = "",
        var point: Int? = 0
)
