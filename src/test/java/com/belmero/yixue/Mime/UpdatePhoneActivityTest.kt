/*
 * Changes the contact phone from its edit screen. A new number gets a code, and the button counts
 * down from 119s. The code is confirmed on the server, and the number is saved both there and in
 * the local user table. A second test takes each empty or unchanged field to its toast and shows
 * that a wrong code keeps the stored number. A third shows that, with no stored profile, the form
 * refuses to send.
 */
package com.belmero.yixue.Mime

import android.os.Looper
import android.widget.EditText
import com.belmero.yixue.Activity.Activity.Mime.UpdatePhoneActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer
import stubs.api.Store
import java.time.Duration

/** Changing the contact phone. */
class UpdatePhoneActivityTest : AppTest() {
    /**
     * Stores the new user locally before starting, so the screen has a stored profile showing the
     * old phone.
     */
    private fun open(): Pair<Store.User, UpdatePhoneActivity> {
        val u = login()
        storeUser(u)
        return u to start(UpdatePhoneActivity::class.java)
    }

    private fun UpdatePhoneActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Clicks and returns the latest toast text, for checks the screen makes before any request.
     */
    private fun UpdatePhoneActivity.tap(id: Int): String? {
        click(id)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aVerifiedNewPhoneIsSavedAndStored() {
        val (u, ac) = open()
        assertEquals(u.tel, ac.text(R.id.tv_old_phone))
        // Adding the id to 1000 makes the number unique per user; for example, id 5 gives
        // 13900001005.
        val phone = "1390000" + (1000 + u.id)
        ac.type(R.id.edt_new_phone, phone)
        ac.click(R.id.tv_ver_code)
        waitForToast("验证码获取成功，注意查收")
        val button = ac.findViewById<android.widget.TextView>(R.id.tv_ver_code)
        assertEquals("119s", button.text.toString())
        assertFalse(button.isEnabled)
        // Advancing the main looper one second steps the countdown from 119s to 118s; 119 more
        // seconds end it and re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("118s", button.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119))
        assertEquals("重新获取", button.text.toString())
        assertTrue(button.isEnabled)

        // lastCode gives the code that the server issued for this number.
        ac.type(R.id.edt_ver_code, ApiServer.lastCode(phone))
        ac.click(R.id.tv_confirm)
        waitFor("saved and closed") { ac.isFinishing }
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        assertEquals(phone, u.tel)
        waitFor("stored phone") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.tel == phone }
    }

    @Test
    fun eachGapAndAWrongCodeHasItsMessage() {
        val (u, ac) = open()
        assertEquals("请输入手机号", ac.tap(R.id.tv_ver_code))
        ac.type(R.id.edt_new_phone, u.tel)
        // A number equal to the stored one is refused before any code is requested.
        assertEquals("手机号为发生改变", ac.tap(R.id.tv_ver_code))
        ac.type(R.id.edt_new_phone, "")
        assertEquals("请输入你的联系电话", ac.tap(R.id.tv_confirm))
        ac.type(R.id.edt_new_phone, "1390000" + (1000 + u.id))
        assertEquals("请输入验证码", ac.tap(R.id.tv_confirm))
        ac.type(R.id.edt_ver_code, "000000")
        ac.click(R.id.tv_confirm)
        // The wrong code is refused by the server, so the test waits for its toast, and the
        // locally stored phone stays unchanged.
        waitForToast("验证码错误")
        assertFalse(ac.isFinishing)
        assertEquals(u.tel, DbflowDataSourceUtils.selectUserModel()[0].tel)
    }

    @Test
    fun withNoStoredProfileNothingIsSent() {
        // No storeUser call is made here, so the local user table has no profile for the form to
        // use.
        login()
        val ac = start(UpdatePhoneActivity::class.java)
        ac.type(R.id.edt_new_phone, "13900001234")
        ac.type(R.id.edt_ver_code, "123456")
        assertEquals("请先完善信息~", ac.tap(R.id.tv_confirm))
        assertFalse(ac.isFinishing)
    }
}
