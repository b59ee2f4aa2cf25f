/*
 * Tests for the first-time profile form, opened with an "init" extra. One test fills the fields in
 * the order the form checks them. It requests a verification code, reads back the issued code with
 * ApiServer.lastCode, submits, and expects MainActivity. The other checks that a malformed phone
 * and a wrong code are refused. Each test unregisters the activity from the default EventBus at
 * the end, because the form receives the city event through it.
 */
package com.belmero.yixue.Mime

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer
import java.time.Duration

/** Completing the profile (skip: PopUtilsTest; the city picker: ChooseCityActivityTest). */
class UserInfoInitActivityTest : AppTest() {
    /**
     * Reads from the latest popup the app showed, so it is valid only right after the popup opens.
     */
    private fun popupButton(id: Int) = shadowOf(app).latestPopupWindow.contentView.findViewById<Button>(id)

    private fun initScreen() = start(UserInfoInitActivity::class.java,
        Intent(app, UserInfoInitActivity::class.java).putExtra("init", "initUserInfo"))

    private fun UserInfoInitActivity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    /**
     * Taps confirm and waits for the given toast, so each call checks which field the form reports
     * first.
     */
    private fun UserInfoInitActivity.submitShows(msg: String) {
        click(R.id.tv_confirm)
        waitForToast(msg)
    }

    @Test
    fun eachGapHasItsMessageThenSubmitSavesAndOpensMain() {
        val u = login(false)
        // A phone number derived from the user id keeps users apart, e.g. id 5 gives "1391234" +
        // 1005 = "13912341005".
        val phone = "1391234" + (1000 + u.id)
        val act = initScreen()
        act.submitShows("请输入姓名")
        act.type(R.id.edt_name, "张三")
        act.submitShows("请选择性别")
        act.click(R.id.tv_sex)
        popupButton(R.id.sure).performClick()
        assertEquals("男", act.text(R.id.tv_sex))
        act.submitShows("请输入你的联系电话")
        act.type(R.id.edt_phone, phone)
        act.submitShows("请输入验证码")

        act.click(R.id.tv_ver_code)
        waitForToast("验证码获取成功，注意查收")
        // The countdown shows 119s right after a successful request and disables the button;
        // idling the main looper for 120 seconds runs it out.
        assertEquals("119s", act.text(R.id.tv_ver_code))
        assertFalse(act.findViewById<View>(R.id.tv_ver_code).isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        assertEquals("重新获取", act.text(R.id.tv_ver_code))
        assertTrue(act.findViewById<View>(R.id.tv_ver_code).isEnabled)

        // Uses the code ApiServer issued for this phone, so the code check passes.
        act.type(R.id.edt_ver_code, ApiServer.lastCode(phone))
        act.submitShows("请选择生辰")
        act.click(R.id.tv_birthday)
        popupButton(R.id.sure).performClick()
        // The birthday wheel's default fills the field as yyyy-MM-dd HH:mm.
        assertTrue(act.text(R.id.tv_birthday).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        act.submitShows("请选择出生地")
        // The second value is what the birthplace field shows; the third is carried along with it.
        EventBus.getDefault().post(MessageEvent(2003, "上海市", "6"))
        assertEquals("上海市", act.text(R.id.tv_birthplace))

        act.click(R.id.tv_confirm)
        waitForActivity(MainActivity::class.java)
        assertTrue(act.isFinishing)
        assertEquals(phone, u.tel)
        assertEquals("上海市", u.city)
        // Unregistering keeps the finished activity from receiving events posted later on the same
        // default bus.
        EventBus.getDefault().unregister(act)
    }

    @Test
    fun badPhoneAndWrongCodeAreRefused() {
        val u = login(false)
        val act = initScreen()
        // "12345" fails the format check before any code is sent, and the button stays enabled.
        act.type(R.id.edt_phone, "12345")
        act.click(R.id.tv_ver_code)
        waitForToast("手机号格式不正确")
        assertTrue(act.findViewById<View>(R.id.tv_ver_code).isEnabled)

        act.type(R.id.edt_name, "李四")
        // Setting the text views directly skips the popups, so every check passes up to the code.
        act.findViewById<TextView>(R.id.tv_sex).text = "女"
        act.type(R.id.edt_phone, "1376543" + (1000 + u.id))
        // "000000" was never issued for this number, so the submit is refused and the screen stays
        // open.
        act.type(R.id.edt_ver_code, "000000")
        act.findViewById<TextView>(R.id.tv_birthday).text = "1991-02-03 04:05"
        EventBus.getDefault().post(MessageEvent(2003, "北京市", "-14"))
        act.submitShows("验证码错误")
        assertFalse(act.isFinishing)
        EventBus.getDefault().unregister(act)
    }
}
