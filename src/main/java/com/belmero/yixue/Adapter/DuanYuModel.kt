/*
 * Holds six nullable text fields, each defaulting to empty rather than null.
 */
package com.belmero.yixue.Adapter

data class DuanYuModel(
    var zonghe: String? = "",
    var caiyun: String? = "",
    var shiye: String? = "",
    var ganqing: String? = "",
    var jiankang: String? = "",
    var yinyuan: String? = "",
)
