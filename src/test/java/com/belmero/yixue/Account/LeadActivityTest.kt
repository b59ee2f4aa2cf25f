/*
 * Drives the guide screen. Paging to the last of its four pages reveals the start button, whose
 * WeChat sign-in ends in a toast because WeChat is not installed under Robolectric. A sign-in code
 * then routes the user by whether their profile is complete.
 */
package com.belmero.yixue.Account

import android.view.KeyEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.belmero.yixue.Activity.Activity.Account.AgreeActivity
import com.belmero.yixue.Activity.Activity.Account.Lead.LeadActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.wxapi.wechatAuthCode
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The guide. */
class LeadActivityTest : AppTest() {
    @Test
    fun lastPageStartsWeChatLoginAndANewUserCompletesTheProfile() {
        val lead = start(LeadActivity::class.java)
        val pager = lead.findViewById<ViewPager>(R.id.guide_vp)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(View.GONE, lead.findViewById<View>(R.id.ll_start).visibility)
        // Index 3 is the fourth and last page.
        pager.currentItem = 3
        assertEquals(View.VISIBLE, lead.findViewById<View>(R.id.ll_start).visibility)
        lead.click(R.id.ll_start)
        waitForToast("未安装微信，无法使用")
        lead.click(R.id.tv_agreement)
        waitForActivity(AgreeActivity::class.java)
        // onKeyDown returns false on the first back press, and only the warning toast follows.
        assertFalse(lead.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        waitForToast("再按一次退出程序")

        // An openid the test server has no user for leads to the profile form with the extra
        // init=initUserInfo.
        wechatAuthCode("acct-guide-user")
        assertEquals("initUserInfo", waitForActivity(UserInfoInitActivity::class.java).getStringExtra("init"))
        assertTrue(SPUtils.getShareBoolean("IsLogin"))
        assertTrue(lead.isFinishing)
        // Unregistering keeps the guide from hearing events posted by later tests.
        EventBus.getDefault().unregister(lead)
    }

    @Test
    fun completeProfileGoesToMain() {
        // login() creates a complete user, so the same kind of code leads to the main screen
        // instead.
        val u = login()
        val lead = start(LeadActivity::class.java)
        wechatAuthCode(u.openid)
        waitForActivity(MainActivity::class.java)
        assertEquals(u.accid, SPUtils.getShareString("accid"))
        EventBus.getDefault().unregister(lead)
    }
}
