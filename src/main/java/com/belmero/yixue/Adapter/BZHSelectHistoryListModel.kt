package com.belmero.yixue.Adapter

/**
 * Defaults let parsing leave missing fields as empty or 0.
 */
data class BZHSelectHistoryListModel(var Date:String? = "",var Id:Int? = 0,var Info:String? = "",var Name:String? = "",var Type:Int? = 0)
