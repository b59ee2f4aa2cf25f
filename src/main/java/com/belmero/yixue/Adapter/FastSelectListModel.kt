package com.belmero.yixue.Adapter

/**
 * Every field is nullable and has a default, so an instance can be built with no arguments.
 */
data class FastSelectListModel(
    var Id:Int? = 0,
    var Address:String? = "",
    var Birthday:String? = "",
    var Moren:Boolean? = false,
    var Name:String? = "",
)
