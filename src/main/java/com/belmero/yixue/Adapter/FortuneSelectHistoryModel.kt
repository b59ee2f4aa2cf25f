package com.belmero.yixue.Adapter

/**
 * One page of fortune query history.
 */
data class FortuneSelectHistoryModel(var jilus: List<FortuneSelectHistoryListModel>? = emptyList())
