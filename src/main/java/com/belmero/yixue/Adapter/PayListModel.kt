package com.belmero.yixue.Adapter

/**
 * Every field is nullable but defaults to zero or empty, so a missing value parses to a default
 * rather than null.
 */
data class PayListModel(
    var Amount: Int? = 0,
    var Background: String? = "",
    var Count: Int? = 0,
    var Id: Int? = 0,
    var Info: String? = "",
    var Jifen: Int? = 0,
    var Title: String? = ""
)
