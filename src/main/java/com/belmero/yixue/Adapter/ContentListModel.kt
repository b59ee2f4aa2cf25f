package com.belmero.yixue.Adapter

/**
 * Defaults cover missing ObjId, Text or Type.
 */
data class ContentListModel(var ObjId:Int? = 0,var Text:String? = "",var Type:Int? = 0)
