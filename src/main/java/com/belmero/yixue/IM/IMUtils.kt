package com.belmero.yixue.IM

import com.belmero.yixue.IM.Adapter.IMMessgeModel

object IMUtils {
    /** Drops later messages whose id was already seen, keeping the order. */
    fun removeDuplicate(list: List<IMMessgeModel>): List<IMMessgeModel> {
        // The first message with each id is kept. Null ids all count as one id.
        return list.distinctBy { it.id }
    }
}
