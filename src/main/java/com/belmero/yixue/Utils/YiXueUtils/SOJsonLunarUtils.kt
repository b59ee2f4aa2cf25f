package com.belmero.yixue.Utils.YiXueUtils

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.nlf.calendar.Solar

/** The 干支 (cyclical) year, month and day of a solar date, as JSON. */
class SOJsonLunarUtils {
    /** [ymd] is year, month, day; returns {"cyclicalYear", "cyclicalMonth", "cyclicalDay"}. */
    @Suppress("UNUSED_PARAMETER")
    fun main(context: Context, ymd: IntArray): String {
        // ymd needs at least three elements, and a shorter array throws. The month is 1-based, as
        // Solar.fromYmd expects.
        val lunar = Solar.fromYmd(ymd[0], ymd[1], ymd[2]).lunar
        val json = JSONObject()
        // These three key names are the JSON contract callers read.
        json["cyclicalYear"] = lunar.yearInGanZhi
        json["cyclicalMonth"] = lunar.monthInGanZhi
        json["cyclicalDay"] = lunar.dayInGanZhi
        return json.toJSONString()
    }
}
