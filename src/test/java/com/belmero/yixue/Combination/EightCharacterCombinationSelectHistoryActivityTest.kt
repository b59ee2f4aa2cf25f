/*
 * Creates a one-person combination reading directly through NetRequest, then checks that the
 * history list shows it and that its row reopens the result screen with the matching type and
 * score. It ends with a result for an unknown record id, which must toast instead of showing data.
 * The score from the request's reply is what the result screen must display, so the request has to
 * finish before the list opens.
 */
package com.belmero.yixue.Combination

import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationResultActivity
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationSelectHistoryActivity
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EightCharacterCombinationSelectHistoryActivityTest : AppTest() {
    @Test
    fun aPastReadingIsListedAndReopensItsResult() {
        val u = login()
        // share(u, 2) credits 20 coins, the price of a one-person reading.
        share(u, 2)
        var reply: String? = null
        // a one-person marriage reading, as the combination tab sends it
        NetRequest.request(ApiService.ApiName.bzEachOther, mapOf("type" to 1, "name" to "王五", "sex" to 1, "birthday" to "1992-03-04 05:06",
            "city" to "上海", "name1" to "", "sex1" to -1, "birthday1" to "", "city1" to ""), object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) { reply = data }
            // An error reply also ends the wait; its message then fails to parse as JSON, failing
            // the test at the next line.
            override fun error(message: String) { reply = message }
        })
        waitFor("reading") { reply != null }
        val point = JSON.parseObject(reply).getIntValue("point")

        val list = start(EightCharacterCombinationSelectHistoryActivity::class.java)
        waitFor("history row") { rows(list, R.id.rv_data_list).size == 1 }
        val row = rows(list, R.id.rv_data_list)[0]
        // Reading type 1 is listed under the marriage heading and comes back below as bzh_type 1.
        assertEquals("姻缘", row.text(R.id.tv_type))
        assertTrue(row.text(R.id.tv_name).startsWith("王五"))
        assertTrue(row.findViewById<View>(R.id.tv_look).performClick())
        val intent = waitForActivity(EightCharacterCombinationResultActivity::class.java)
        assertEquals(1, intent.getIntExtra("bzh_type", 0))

        val result = start(EightCharacterCombinationResultActivity::class.java, intent)
        assertEquals("姻缘", result.text(R.id.tv_hint))
        // The score is loaded after the screen opens, so this waits until it equals the point from
        // the reply above.
        waitFor("detail") { result.text(R.id.tv_score) == point.toString() }
        assertTrue(result.text(R.id.tv_intro).startsWith("王五属"))
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.tv_read).visibility)

        // fromType 0 makes the result screen load a record by id instead of reading the extras; id
        // 999999 matches no record.
        start(EightCharacterCombinationResultActivity::class.java, Intent(app, EightCharacterCombinationResultActivity::class.java)
            .putExtra("fromType", 0).putExtra("id", "999999"))
        waitForToast("记录不存在")
    }
}
