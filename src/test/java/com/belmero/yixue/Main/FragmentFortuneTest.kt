/*
 * Checks the fortune tab of the main screen. Its three home pictures and its banner are fetched,
 * written to the local DbFlow tables, and used to open the web, message and fortune-selection
 * screens. Two tests start from rows inserted directly into those tables. One empties the server's
 * banner links, and the other removes the network, to show that the stored rows still drive the
 * tab. The last test creates one unread message through a feedback reply and reads the badge.
 */
package com.belmero.yixue.Main

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belmero.yixue.Activity.Activity.Fortune.FortuneSelectActivity
import com.belmero.yixue.Activity.Activity.Message.MessageCenterActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Activity.Webs.CommonWebActivity
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.BannerListModel
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.HomeImagesListModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer
import stubs.api.Store

class FragmentFortuneTest : AppTest() {
    /**
     * Throws if the fragment is missing or has no view, so call it only after the activity is
     * started.
     */
    private fun MainActivity.tab(): View = supportFragmentManager.findFragmentById(R.id.fragment_fortune)!!.requireView()


    @Test
    fun picturesAndBannerAreFetchedStoredAndOpenTheirScreens() {
        login()
        val main = start(MainActivity::class.java)
        val tab = main.tab()
        waitFor("home pictures") { tab.text(R.id.tv_day) == "每日一测" && tab.text(R.id.tv_month) == "月运势" && tab.text(R.id.tv_year) == "年运势" }
        // The test expects the server to return three of each and every one of them to be stored.
        waitFor("stored") { DbflowDataSourceUtils.selectBannerModel().size == 3 && DbflowDataSourceUtils.selectHomeImagesModel().size == 3 }

        tab.findViewById<ViewGroup>(R.id.banner).getChildAt(0).performClick()
        assertEquals(api.url() + "about.html", waitForActivity(CommonWebActivity::class.java).getStringExtra("url"))
        tab.findViewById<View>(R.id.ll_msg).performClick()
        waitForActivity(MessageCenterActivity::class.java)
        // The day, month and year entries map to currIndex 0, 1 and 2; the default of -1 makes a
        // missing extra fail the check.
        for ((id, index) in listOf(R.id.tv_day_fortune to 0, R.id.tv_month_fortune to 1, R.id.tv_year_fortune to 2)) {
            tab.findViewById<View>(id).performClick()
            assertEquals(index, waitForActivity(FortuneSelectActivity::class.java).getIntExtra("currIndex", -1))
        }
    }

    @Test
    fun anEmptyBannerReplyKeepsTheStoredSlidesAndTheirLinks() {
        login()
        DbflowDataSourceUtils.insertBannerModel(listOf(BannerListModel(imgUrl = api.url() + "img/banner1.png", linkUrl = api.url() + "share.html")))
        waitFor("stored banner") { DbflowDataSourceUtils.selectBannerModel().size == 1 }
        // Store.bannerLinks is shared across tests, so its contents are copied before clearing and
        // restored in finally, even when an assertion fails.
        val links = ArrayList(Store.bannerLinks)
        Store.bannerLinks.clear()
        try {
            val tab = start(MainActivity::class.java).tab()
            // The empty reply clears the table, yet the banner already showing keeps the stored
            // slide, and its link still opens share.html.
            waitFor("empty reply stored") { DbflowDataSourceUtils.selectBannerModel().isEmpty() }
            tab.findViewById<ViewGroup>(R.id.banner).getChildAt(0).performClick()
            assertEquals(api.url() + "share.html", waitForActivity(CommonWebActivity::class.java).getStringExtra("url"))
        } finally {
            Store.bannerLinks.addAll(links)
        }
    }

    @Test
    fun offlineStartShowsTheStoredPictures() {
        login()
        DbflowDataSourceUtils.insertHomeImagesModel(listOf(HomeImagesListModel(id = 1, imgUrl = api.url() + "img/x.png", text = "存的每日"),
            HomeImagesListModel(id = 3, imgUrl = api.url() + "img/y.png", text = "存的年运")))
        waitFor("local pictures") { DbflowDataSourceUtils.selectHomeImagesModel().size == 2 }
        // With no active network the tab shows the stored pictures: ids 1 and 3 fill the day and
        // year slots, and tv_month is left unchecked.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val tab = start(MainActivity::class.java).tab()
        assertEquals("存的每日", tab.text(R.id.tv_day))
        assertEquals("存的年运", tab.text(R.id.tv_year))
    }

    @Test
    fun unreadBadgeShowsTheCount() {
        val u = login()
        // A reply to the user's feedback leaves one unread message.
        NetRequest.request(ApiService.ApiName.feedback, mapOf("con" to "你好"))
        // waitFor retries replyFeedback until it returns true, that is, until the feedback sent
        // just above can be answered on the server.
        waitFor("feedback answered") { ApiServer.replyFeedback(u.accid, "收到") }
        val hint = start(MainActivity::class.java).tab().findViewById<TextView>(R.id.tv_msg_hint)
        // The badge text is the unread count, so one reply gives "1".
        waitFor("badge") { hint.visibility == View.VISIBLE && hint.text.toString() == "1" }
    }
}
