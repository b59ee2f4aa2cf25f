/*
 * Tests FortuneSelectActivity's form and quick-query paths, and holds fill(), which the fortune
 * tests share to complete a person form. The form test shows the day reading needs a date and is
 * refused when coins fall short, then pays. The mode test steps through the day, month and year
 * titles with the arrows and shows the year mode hides its date field. The quick-query test pays
 * for a saved person and checks the day result screen loads that person.
 */
package com.belmero.yixue.Fortune

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.Activity.Activity.Fortune.FortuneSelectActivity
import com.belmero.yixue.Activity.Activity.Fortune.History.FortuneSelectHistoryListActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectDayResultActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.api.Store

/** Fills what is given: name typed, dates from the wheel popup (now), city as the city picker sends it. */
internal fun AppTest.fill(a: Activity, name: String? = null, birthday: Boolean = false, date: Boolean = false, city: String? = null) {
    // Each step runs only when its argument is given, so a test can fill the form in several
    // calls.
    if (name != null) a.findViewById<EditText>(R.id.edt_name).setText(name)
    if (birthday) { a.click(R.id.tv_birthday); popupClick(R.id.sure) }
    if (date) { a.click(R.id.tv_select_time); popupClick(R.id.sure) }
    // The form takes the city from an EventBus event with code 2003; idling lets the subscriber
    // write it before the next step.
    if (city != null) { EventBus.getDefault().post(MessageEvent(2003, city)); shadowOf(Looper.getMainLooper()).idle() }
}

class FortuneSelectActivityTest : AppTest() {
    /**
     * Looks ids up inside ll_header, so tv_right and tv_title resolve to the header's own views.
     */
    private fun Activity.header(id: Int) = findViewById<View>(R.id.ll_header).findViewById<View>(id)

    @Test
    fun formQueryIsRefusedWithoutCoinsThenOpensTheDayResult() {
        val u = login()
        val a = start(FortuneSelectActivity::class.java)
        assertEquals("每日一测", a.text(R.id.tv_title))
        fill(a, "张三", birthday = true, city = "上海")
        a.click(R.id.tv_confirm)
        // Name, birthday and city are all present, so only the missing date causes this refusal.
        waitForToast("请先完善信息~") // the day reading needs its date
        fill(a, date = true)
        a.click(R.id.tv_confirm)
        waitFor("cost popup") { popup(R.id.btn_confirm) != null }
        // The day reading costs 10 coins.
        assertEquals("本次使用U币：10", popupText(R.id.tv_score))
        assertEquals("U币剩余：0", popupText(R.id.tv_money))
        popupClick(R.id.btn_confirm)
        waitForToast("U币不足，请分享或充值")
        assertNull(next())

        // share(u) credits 10 coins, the day cost, as the remaining-coins line below shows.
        share(u)
        a.click(R.id.tv_confirm)
        waitFor("cost popup") { popupText(R.id.tv_money) == "U币剩余：10" }
        popupClick(R.id.btn_confirm)
        val result = waitForActivity(FortuneSelectDayResultActivity::class.java)
        assertEquals("张三", result.getStringExtra("name"))
        assertEquals("上海", result.getStringExtra("birthplace"))
        // The form path marks the result as a common select; the quick path below sends false.
        assertTrue(result.getBooleanExtra("isCommonSelect", false))
    }

    @Test
    fun arrowsSwitchModeClearTheFormAndYearNeedsNoDate() {
        login()
        // currIndex 1 opens the form in month mode.
        val a = start(FortuneSelectActivity::class.java, Intent(app, FortuneSelectActivity::class.java).putExtra("currIndex", 1))
        assertEquals("月运势", a.text(R.id.tv_title))
        fill(a, "王五")
        // Switching mode clears the name typed before.
        a.click(R.id.iv_left)
        assertEquals("每日一测", a.text(R.id.tv_title))
        assertEquals("", a.text(R.id.edt_name))
        // Two steps right from day reach year, mode index 2, which is the fortune_type the history
        // opens with below.
        a.click(R.id.iv_right)
        a.click(R.id.iv_right)
        assertEquals("年运势", a.text(R.id.tv_title))
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_select_time).visibility)

        fill(a, birthday = true, city = "上海")
        a.click(R.id.tv_confirm)
        // Year mode needs no date, but the name is still required.
        waitForToast("请先完善信息~")
        fill(a, "王五")
        a.click(R.id.tv_confirm)
        waitFor("cost popup") { popup(R.id.btn_confirm) != null }
        assertEquals("年运势", popupText(R.id.tv_title))
        // The year reading costs 30 coins.
        assertEquals("本次使用U币：30", popupText(R.id.tv_score))

        assertTrue(a.header(R.id.tv_right).performClick())
        assertEquals(2, waitForActivity(FortuneSelectHistoryListActivity::class.java).getIntExtra("fortune_type", -1))
    }

    @Test
    fun quickQueryMakesThePersonDefaultAndOpensItsResult() {
        val u = login()
        // The person is added with no callback; the wait for one row below covers its arrival.
        NetRequest.request(ApiService.ApiName.postAddUser, mapOf("name" to "赵六", "birthday" to "1985-02-03 04:05", "city" to "广州"))
        share(u)
        val a = start(FortuneSelectActivity::class.java)
        a.click(R.id.tv_fast_select)
        waitFor("quick list") { rows(a, R.id.rv_data_list).size == 1 }
        val row = rows(a, R.id.rv_data_list)[0]
        assertEquals("赵六", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertFalse(a.findViewById<View>(R.id.tv_hint).isShown)
        row.findViewById<View>(R.id.ll_item).performClick()
        waitFor("cost popup") { popup(R.id.btn_confirm) != null }
        popupClick(R.id.btn_confirm)
        val intent = waitForActivity(FortuneSelectDayResultActivity::class.java)
        assertFalse(intent.getBooleanExtra("isCommonSelect", true))
        // postdefault reads the person just made default
        val r = start(FortuneSelectDayResultActivity::class.java, intent)
        waitFor("result") { r.text(R.id.tv_name_birthplace) == "赵六    广州" && r.text(R.id.tv_score).isNotEmpty() }
        // The 10-coin reading spends the 10 from share(u), leaving 0.
        assertEquals(0, u.jifen)
    }
}
