/*
 * Drives the three fortune result screens with the same form extras and checks what each shows:
 * the cyclical day, month or year header, a score from 60 to 99, and the reading texts. The day
 * test calls share(u) before starting the screen, and expects jifen to be 0 after the query. The
 * month and year test sets jifen to 50 first and expects both queries together to bring it to 0.
 * The refusal test gives the user neither a share nor coins, and starts the month screen with no
 * extras.
 */
package com.belmero.yixue.Fortune

import android.content.Intent
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectDayResultActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectMonthResultActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectYearResultActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FortuneSelectResultTest : AppTest() {
    /** The extras FortuneSelectActivity passes for a form query on 2024-03-07. */
    private fun form(cls: Class<*>) = Intent(app, cls).putExtra("name", "张三").putExtra("birthday", "1990-05-06 08:30")
        .putExtra("selectTime", "2024-03-07 10:00").putExtra("birthplace", "上海").putExtra("isCommonSelect", true)

    @Test
    fun dayResultShowsScoresWithTheCyclicalDayAndTestAgainCloses() {
        val u = login()
        share(u)
        val r = start(FortuneSelectDayResultActivity::class.java, form(FortuneSelectDayResultActivity::class.java))
        // The score is filled asynchronously, so every field is read only after it appears.
        waitFor("result") { r.text(R.id.tv_score).isNotEmpty() }
        assertEquals("庚午  3月7日", r.text(R.id.tv_time))
        assertEquals("张三    上海", r.text(R.id.tv_name_birthplace))
        // toInt throws if the score text is not a number, which fails the test as well.
        assertTrue(r.text(R.id.tv_score).toInt() in 60..99)
        assertTrue(r.text(R.id.tv_money_lucky).startsWith("财运"))
        assertTrue(r.text(R.id.tv_health).startsWith("健康"))
        // After share(u) and one day query, the balance is expected to be back at 0.
        assertEquals(0, u.jifen)
        r.click(R.id.tv_test_again)
        // Tapping test-again must finish the result screen rather than open another one.
        assertTrue(r.isFinishing)
    }

    @Test
    fun monthAndYearShowTheirCyclicalMonthAndYear() {
        val u = login()
        u.jifen = 50 // coin earning is tested in FortuneSelectActivityTest (share); this test is about the readings
        val m = start(FortuneSelectMonthResultActivity::class.java, form(FortuneSelectMonthResultActivity::class.java))
        waitFor("month result") { m.text(R.id.tv_score).isNotEmpty() }
        assertEquals("丁卯  3月", m.text(R.id.tv_time))
        // The score text is passed as the assertion message, so a failure shows what was
        // displayed; toIntOrNull turns non-numeric text into null, which is never in the range.
        assertTrue(m.text(R.id.tv_score), m.text(R.id.tv_score).toIntOrNull() in 60..99)
        val y = start(FortuneSelectYearResultActivity::class.java, form(FortuneSelectYearResultActivity::class.java))
        waitFor("year result") { y.text(R.id.tv_score).isNotEmpty() }
        assertEquals("甲辰  2024年", y.text(R.id.tv_time))
        assertTrue(y.text(R.id.tv_content).startsWith("2024年综合运势")) // the reading is for the year in the header
        assertEquals(0, u.jifen)
    }

    @Test
    fun refusalsAreShown() {
        login()
        start(FortuneSelectDayResultActivity::class.java, form(FortuneSelectDayResultActivity::class.java))
        waitForToast("U币不足，请分享或充值")
        // Started with no intent extras, so there is no name or birthday for the month query.
        start(FortuneSelectMonthResultActivity::class.java) // quick query with no person chosen
        waitForToast("请先选择测算人")
    }
}
