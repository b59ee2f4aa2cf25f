package com.belmero.yixue.Adapter

//have 现有分数 pay 消耗分数
data class ShowPayScoreModel(
    var have: Int? = 0,
    var pay: Int? = 0

)
