/*
 * Opens the main screen on its Mine tab as a given user. It checks the profile, points, sex icon
 * and unread badge that the tab shows, the coin reward for sharing, and the screen each link
 * opens. openMine taps the fourth bar item only after the user row is stored. The share test reads
 * the fragment's private shareFlag by reflection to wait for the share reply. It then drives the
 * activity through stop and restart, and expects the coins stored locally and the reward toast
 * shown.
 */
package com.belmero.yixue.Mime

import android.view.View
import android.widget.ImageView
import com.belmero.yixue.Activity.Activity.Message.MessageCenterActivity
import com.belmero.yixue.Activity.Activity.Mime.FeedBackActivity
import com.belmero.yixue.Activity.Activity.Mime.SettingActivity
import com.belmero.yixue.Activity.Activity.Mime.UcoinCenter.UcoinCenterActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoActivity
import com.belmero.yixue.Activity.Fragment.FragmentMime
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Activity.Webs.CommonWebActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.Utils.NavigationUtils.ViewIndicator
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.api.Store

/** The Mine tab inside the main screen. */
class FragmentMimeTest : AppTest() {

    /** The main screen on its Mine tab, once the profile fetched at start is stored. */
    private fun openMine(u: Store.User): Pair<ActivityController<MainActivity>, FragmentMime> {
        // The accid is set before the activity is built, so the start-up fetch is made for u.
        SPUtils.setShareString("accid", u.accid)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("stored user") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.id == u.id }
        main.get().findViewById<ViewIndicator>(R.id.indicator).getChildAt(3).performClick()
        // The cast fails the test if the fragment at fragment_mime is not a FragmentMime.
        return main to main.get().supportFragmentManager.findFragmentById(R.id.fragment_mime) as FragmentMime
    }

    @Test
    fun showsProfilePointsAndBadgeAndShareEarnsCoinsOnReturn() {
        val friend = login()
        val u = login()
        u.signature = "心想事成"; u.sex = 1
        // The friend request from another user leaves the one unread message the badge counts.
        MineSetup.post(friend.accid, "addFriend", "friendid" to u.id)
        val (main, tab) = openMine(u)
        val v = tab.requireView()
        // Both point texts end in 分; the day text must be digits followed by it, such as 85分.
        waitFor("profile and points") { v.text(R.id.tv_nickname) == u.nickname && v.text(R.id.tv_year_point).endsWith("分") }
        assertEquals("心想事成", v.text(R.id.tv_sign))
        // sex 1 must show the man icon, which is checked through the drawable's resource id.
        assertEquals(R.mipmap.icon_man, shadowOf(v.findViewById<ImageView>(R.id.iv_sex).drawable).createdFromResId)
        assertTrue(v.text(R.id.tv_day_point).matches(Regex("\\d+分")))
        waitFor("unread badge") { v.findViewById<View>(R.id.tv_msg_hint).visibility == View.VISIBLE }
        assertEquals("1", v.text(R.id.tv_msg_hint))

        v.findViewById<View>(R.id.tv_fxtj).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ll_wechat).performClick()
        val pending = FragmentMime::class.java.getDeclaredField("shareFlag").apply { isAccessible = true }
        // A value other than "0" is taken to mean the share reply has been handled; by then the
        // server balance must be 10.
        waitFor("share reply") { pending.get(tab) != "0" }
        assertEquals(10, u.jifen)
        // The stored coins and the toast are checked after the activity returns from stop, so the
        // lifecycle is driven through restart and resume.
        main.pause().stop().restart().start().resume()
        waitFor("stored coins") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.jifen == 10 }
        assertTrue(ShadowToast.showedToast("分享成功,获取10U币"))
    }

    @Test
    fun linksOpenTheirScreens() {
        val (_, tab) = openMine(login())
        val v = tab.requireView()
        for ((id, cls) in listOf(R.id.ll_msg to MessageCenterActivity::class.java, R.id.iv_edit to UserInfoActivity::class.java,
                R.id.tv_ubzx to UcoinCenterActivity::class.java, R.id.tv_yjfk to FeedBackActivity::class.java,
                R.id.tv_szzx to SettingActivity::class.java)) {
            // performClick returns true only when the view has a click listener, so a view without
            // a link fails here.
            assertTrue(v.findViewById<View>(id).performClick())
            waitForActivity(cls)
        }
        v.findViewById<View>(R.id.tv_gywm).performClick()
        val about = waitForActivity(CommonWebActivity::class.java)
        assertEquals("关于我们", about.getStringExtra("title"))
        // The about page opens in the web screen, with Utils.aboutUs as its url.
        assertEquals(Utils.aboutUs, about.getStringExtra("url"))
    }
}
