/*
 * Nullable history entry fields, defaulting to empty strings or zero.
 */
package com.belmero.yixue.Adapter

data class BZHSelectHistoryListModel(var date:String? = "",var id:Int? = 0,var info:String? = "",var name:String? = "",var type:Int? = 0)
