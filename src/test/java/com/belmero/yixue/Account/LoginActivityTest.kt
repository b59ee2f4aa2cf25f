/*
 * Exercises the login screen. A signed-out known user's code opens the main screen and stores
 * accid, the login flag and the profile locally. An unknown code opens profile setup and leaves
 * the local profile table empty.
 */
package com.belmero.yixue.Account

import android.view.KeyEvent
import com.belmero.yixue.Activity.Activity.Account.AgreeActivity
import com.belmero.yixue.Activity.Activity.Account.LoginActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.wxapi.wechatAuthCode
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** WeChat login; the code comes back through the app's WXEntryActivity. */
class LoginActivityTest : AppTest() {
    @Test
    fun weChatCodeLogsInAndOpensMain() {
        val u = login()
        // Clearing accid and IsLogin makes the device look signed out while the server still knows
        // the user.
        SPUtils.setShareString("accid", "")
        SPUtils.setShareBoolean("IsLogin", false)
        val login = start(LoginActivity::class.java)
        // Robolectric has no WeChat installed, so tapping start only shows the toast.
        login.click(R.id.ll_start)
        waitForToast("未安装微信，无法使用")
        login.click(R.id.tv_agreement)
        waitForActivity(AgreeActivity::class.java)

        wechatAuthCode(u.openid)
        waitForActivity(MainActivity::class.java)
        assertEquals(u.accid, SPUtils.getShareString("accid"))
        assertTrue(SPUtils.getShareBoolean("IsLogin"))
        // single() also checks that exactly one profile row was stored.
        assertEquals(u.tel, DbflowDataSourceUtils.selectUserModel().single().tel)
        assertTrue(login.isFinishing)
        EventBus.getDefault().unregister(login)
    }

    @Test
    fun newUserGoesToProfileSetupAndOneBackOnlyWarns() {
        val login = start(LoginActivity::class.java)
        // A false return from onKeyDown and a screen that is not finishing show that a single back
        // press only warns.
        assertFalse(login.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        waitForToast("再按一次退出程序")
        assertFalse(login.isFinishing)

        wechatAuthCode("acct-new-wechat-user")
        assertEquals("initUserInfo", waitForActivity(UserInfoInitActivity::class.java).getStringExtra("init"))
        assertTrue(SPUtils.getShareBoolean("IsLogin"))
        // The new user has no profile yet, so the local DB stays empty.
        assertTrue(DbflowDataSourceUtils.selectUserModel().isEmpty())
        EventBus.getDefault().unregister(login)
    }
}
