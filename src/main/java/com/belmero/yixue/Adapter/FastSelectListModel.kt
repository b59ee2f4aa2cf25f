/*
 * Holds one list entry; every field is nullable and defaults to zero, empty or false.
 */
package com.belmero.yixue.Adapter

data class FastSelectListModel(
    var id:Int? = 0,
    var Address:String? = "",
    var Birthday:String? = "",
    var moren:Boolean? = false,
    var Name:String? = "",
)
