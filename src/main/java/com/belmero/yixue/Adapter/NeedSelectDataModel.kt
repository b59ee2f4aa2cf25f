/*
 * Record of id, name, birth details and selectTime; isCommonSelect defaults to true.
 */
package com.belmero.yixue.Adapter

data class NeedSelectDataModel(
    var id: Int? = 0,
    var name: String? = "",
    var birthday: String? = "",
    var birthplace: String? = "",
    var selectTime: String? = "",
    var isCommonSelect:Boolean?=true
)
