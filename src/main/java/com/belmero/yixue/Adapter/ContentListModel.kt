/*
 * Nullable content item fields objId, text and type, defaulting to zero or empty.
 */
package com.belmero.yixue.Adapter

data class ContentListModel(var objId:Int? = 0,var text:String? = "",var type:Int? = 0)
