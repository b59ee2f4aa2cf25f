/*
 * Seeds fortune readings through NetRequest and checks the history list for day records and year
 * records. For day records it checks a page of 20, loading more, refreshing back, the newest row
 * first and a row reopening the day result; for year records, a row reopening the year result.
 * reading() blocks until the server accepts a reading and fails the test on an error reply. pull()
 * starts a refresh or load-more and advances the main looper clock by two seconds before the list
 * is counted.
 */
package com.belmero.yixue.Fortune

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.Activity.Activity.Fortune.History.FortuneSelectHistoryListActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectDayResultActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectYearResultActivity
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class FortuneSelectHistoryListActivityTest : AppTest() {
    private fun reading(type: Int, date: String) {
        var done = false
        // Request type runs one above the list's fortune_type: type 1 readings appear in
        // history(0) and type 3 in history(2).
        NetRequest.request(ApiService.ApiName.postOtherUser, mapOf("type" to type, "name" to "周九", "birthday" to "1990-05-06 08:30",
            "date" to date, "city" to "杭州"), object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) { done = true }
            override fun error(message: String) = throw AssertionError(message)
        })
        waitFor("reading $date") { done }
    }

    private fun history(type: Int) = start(FortuneSelectHistoryListActivity::class.java,
        Intent(app, FortuneSelectHistoryListActivity::class.java).putExtra("fortune_type", type))

    private fun FortuneSelectHistoryListActivity.count() = findViewById<RecyclerView>(R.id.rv_data_list).adapter!!.itemCount

    private fun pull(action: () -> Unit) {
        action()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun pagesTheDayRecordsAndARowReopensItsResult() {
        val u = login()
        // 1000 coins cover all 22 readings created below.
        u.jifen = 1000 // coin earning is tested in FortuneSelectActivityTest (share); this test is about the history
        // 21 day readings, one per day, make one full page of 20 plus one.
        for (d in 1..21) reading(1, "2024-01-%02d 10:00".format(d))
        reading(3, "2024-01-01 10:00")
        val h = history(0)
        assertEquals("查询历史-日运势", h.findViewById<View>(R.id.ll_header).findViewById<TextView>(R.id.tv_title).text.toString())
        // The first load returns 20 records.
        waitFor("first page") { h.count() == 20 }
        val more = h.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        pull { more.autoLoadMore() }
        // Loading more adds the single remaining record: 20 + 1 = 21.
        waitFor("second page") { h.count() == 21 }
        pull { more.autoRefresh() }
        // A refresh reloads from the first page, so the count returns to 20.
        waitFor("refreshed") { h.count() == 20 }

        val row = rows(h, R.id.rv_data_list)[0]
        // Newest first: row 0 is the reading for day 21, shown as month-day.
        assertEquals("01-21", row.findViewById<TextView>(R.id.tv_time).text.toString())
        row.findViewById<View>(R.id.tv_look).performClick()
        val i = waitForActivity(FortuneSelectDayResultActivity::class.java)
        assertEquals("2024-01-21 10:00", i.getStringExtra("selectTime"))
        // Reopening from history marks the result as a common select, as the form path does.
        assertTrue(i.getBooleanExtra("isCommonSelect", false))

        val year = history(2)
        // Only the single type 3 reading shows in the year list.
        waitFor("year list") { year.count() == 1 }
        rows(year, R.id.rv_data_list)[0].findViewById<View>(R.id.tv_look).performClick()
        assertEquals("周九", waitForActivity(FortuneSelectYearResultActivity::class.java).getStringExtra("name"))
    }
}
