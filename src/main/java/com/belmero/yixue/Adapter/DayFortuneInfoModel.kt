/*
 * Holds nullable text fields, each defaulting to an empty string, plus an integer point defaulting
 * to zero.
 */
package com.belmero.yixue.Adapter

data class DayFortuneInfoModel(
    var caiyun: String? = "",
    var fangwei: String? = "",
    var ganqing: String? = "",
    var jiankang: String? = "",
    var shiye: String? = "",
    var shuzi: String? = "",
    var test: String? = "",
    var yanse: String? = "",
    var point: Int? = 0,
)
