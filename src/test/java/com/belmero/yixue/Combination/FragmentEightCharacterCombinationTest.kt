/*
 * Drives the combination tab inside MainActivity. One test fills the one-person form, is refused
 * when it is incomplete and when coins fall short, then pays and opens the result. The other
 * switches to the two-person form, picks genders on the wheel and pays for a friendship reading.
 * tab() selects the second indicator item and returns the fragment's view, on which click()
 * asserts the tap was handled and idles the main looper so popups exist before the next step.
 * fillDateAndCity() accepts the wheel's initial date and delivers the city over EventBus with code
 * 2003, the way the city picker returns it.
 */
package com.belmero.yixue.Combination

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationResultActivity
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationSelectHistoryActivity
import com.belmero.yixue.Activity.ChooseCityActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.itheima.wheelpicker.WheelPicker
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class FragmentEightCharacterCombinationTest : AppTest() {
    /** The combination tab as the main screen hosts it. */
    private fun tab(): View {
        val main = start(MainActivity::class.java)
        // Indicator child 1 is the second tab; the fragment is found by its container id only
        // after this tap.
        main.findViewById<ViewGroup>(R.id.indicator).getChildAt(1).performClick()
        return main.supportFragmentManager.findFragmentById(R.id.fragment_eight_character_combination)!!.requireView()
    }

    private fun View.click(id: Int) {
        // performClick returns true only when a click listener is set, so a view that lost its
        // listener fails here.
        assertTrue(findViewById<View>(id).performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A birthday from the wheel popup as it opens, and a city as the city picker sends it. */
    private fun View.fillDateAndCity(dateId: Int, cityId: Int, city: String) {
        click(dateId)
        // Sure accepts whatever date the wheel opens on, so each birthday is the wheel's starting
        // value.
        popupClick(R.id.sure)
        click(cityId)
        // The picker is only checked to have started; the city arrives through the event below
        // instead.
        waitForActivity(ChooseCityActivity::class.java)
        EventBus.getDefault().post(MessageEvent(2003, city))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun onePersonReadingIsRefusedWithoutCoinsThenOpensTheResult() {
        val u = login()
        val tab = tab()
        // The one-person reading costs 20 coins.
        waitFor("needed coins") { tab.text(R.id.tv_need_pay_count) == "本次消耗 20 U币" }
        waitFor("background") { tab.findViewById<ImageView>(R.id.iv_back).drawable is BitmapDrawable }
        tab.click(R.id.tv_and)
        // An empty form is refused before any cost popup appears.
        waitForToast("请先完善信息~")

        tab.findViewById<EditText>(R.id.edt_wyt_name).setText("张三")
        // The sex toggle starts at man, so one tap makes the first person a woman, sent as sex1 2.
        tab.click(R.id.iv_wyt_sex) // man -> woman
        tab.fillDateAndCity(R.id.tv_wyt_birthday, R.id.tv_wyt_birthplace, "上海")
        assertEquals("上海", tab.text(R.id.tv_wyt_birthplace))
        // tv_work picks the career reading: title suffix career and bzh_type 2.
        tab.click(R.id.tv_work)
        tab.click(R.id.tv_and)
        waitFor("cost popup") { popup(R.id.btn_confirm) != null }
        assertEquals("无忧合-事业", popupText(R.id.tv_title))
        assertEquals("本次使用U币：20", popupText(R.id.tv_score))
        assertEquals("U币剩余：0", popupText(R.id.tv_money))
        popupClick(R.id.btn_confirm)
        waitForToast("U币不足，请分享或充值")
        // Short of coins, no result screen is started.
        assertNull(next())

        // share(u, 2) credits 20 coins, exactly the cost, so jifen ends at 0.
        share(u, 2)
        tab.click(R.id.tv_and)
        waitFor("cost popup") { popupText(R.id.tv_money) == "U币剩余：20" }
        popupClick(R.id.btn_confirm)
        val intent = waitForActivity(EightCharacterCombinationResultActivity::class.java)
        assertEquals(2, intent.getIntExtra("bzh_type", 0))
        assertEquals(2, intent.getIntExtra("sex1", 0))
        // sex2 -1 marks that there is no second person.
        assertEquals(-1, intent.getIntExtra("sex2", 0))
        assertEquals(0, u.jifen)

        // the result screen from the extras
        val result = start(EightCharacterCombinationResultActivity::class.java, intent)
        assertEquals("事业", result.text(R.id.tv_hint))
        // The result screen shows the score extra as given.
        assertEquals(intent.getStringExtra("score"), result.text(R.id.tv_score))
        assertTrue(result.text(R.id.tv_intro).startsWith("张三属"))
        assertTrue(result.text(R.id.tv_read).isNotEmpty())
        // Testing again just closes the result screen, leaving the tab underneath.
        result.click(R.id.tv_test_again)
        assertTrue(result.isFinishing)

        tab.click(R.id.tv_select_history)
        waitForActivity(EightCharacterCombinationSelectHistoryActivity::class.java)
    }

    @Test
    fun twoPersonReadingNeedsBothPeopleAndSendsTheWheelGenders() {
        val u = login()
        val tab = tab()
        // tv_fast_select switches to the two-person form, which swaps the panels and raises the
        // cost to 30.
        tab.click(R.id.tv_fast_select)
        waitFor("needed coins") { tab.text(R.id.tv_need_pay_count) == "本次消耗 30 U币" }
        assertEquals(View.GONE, tab.findViewById<View>(R.id.ll_wyt).visibility)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ll_ryh).visibility)

        tab.findViewById<EditText>(R.id.edt_ryh_name1).setText("李雷")
        tab.click(R.id.tv_ryh_sex1)
        (popup(R.id.data_1) as WheelPicker).setSelectedItemPosition(1)
        popupClick(R.id.sure)
        assertEquals("女", tab.text(R.id.tv_ryh_sex1))
        tab.fillDateAndCity(R.id.tv_ryh_birthday1, R.id.tv_ryh_birthplace1, "北京")
        tab.findViewById<EditText>(R.id.edt_ryh_name2).setText("韩梅梅")
        tab.fillDateAndCity(R.id.tv_ryh_birthday2, R.id.tv_ryh_birthplace2, "广州")
        tab.click(R.id.tv_and)
        // Every other field of both people is filled, so only the missing second gender causes
        // this refusal.
        waitForToast("请先完善信息~") // the second gender is not chosen yet
        assertEquals("北京", tab.text(R.id.tv_ryh_birthplace1))
        assertEquals("广州", tab.text(R.id.tv_ryh_birthplace2))

        tab.click(R.id.tv_ryh_sex2)
        // Accepting the wheel at its first position gives a man, sent as sex2 1; position 0 maps
        // to 1 and position 1 to 2.
        popupClick(R.id.sure)
        // tv_friendship picks the friendship reading, bzh_type 3.
        tab.click(R.id.tv_friendship)
        // share(u, 3) credits 30 coins, exactly the two-person cost.
        share(u, 3)
        tab.click(R.id.tv_and)
        waitFor("cost popup") { popup(R.id.btn_confirm) != null }
        assertEquals("无忧合-友情", popupText(R.id.tv_title))
        assertEquals("本次使用U币：30", popupText(R.id.tv_score))
        popupClick(R.id.btn_confirm)
        val intent = waitForActivity(EightCharacterCombinationResultActivity::class.java)
        assertEquals(3, intent.getIntExtra("bzh_type", 0))
        assertEquals(2, intent.getIntExtra("sex1", 0))
        assertEquals(1, intent.getIntExtra("sex2", 0))
        assertTrue(intent.getStringExtra("intro")!!.startsWith("李雷属"))
        assertEquals(0, u.jifen)
    }
}
