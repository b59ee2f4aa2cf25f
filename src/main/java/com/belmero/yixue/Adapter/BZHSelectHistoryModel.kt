/*
 * Holds history entries in jilus plus an allcount value, both nullable.
 */
package com.belmero.yixue.Adapter

data class BZHSelectHistoryModel(var jilus:List<BZHSelectHistoryListModel>? = emptyList(),var allcount:Int? = 0)
