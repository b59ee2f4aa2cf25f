/*
 * Mutable data record whose nullable number and text fields all default to zero or empty.
 */
package com.belmero.yixue.Adapter

data class PayListModel(
    var amount: Int? = 0,
    var background: String? = "",
    var count: Int? = 0,
    var id: Int? = 0,
    var info: String? = "",
    var jifen: Int? = 0,
    var title: String? = ""
)
