/*
 * Nullable result fields, each defaulting to zero or an empty list.
 */
package com.belmero.yixue.Adapter

data class BZHResultModel(var sex1:Int? = 0,var sex2:Int? = 0,var point:Int? = 0,var reason:List<String>? = emptyList(),var read:List<String>? = emptyList())
