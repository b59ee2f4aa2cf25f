/*
 * Covers the U-coin centre: the name, the balance, the three-package price list and the invitation
 * hint, buying a package through the WeChat pay chooser, and the paged coin records. Coins arrive
 * only after the order is marked paid on the server; a WeChat success event alone leaves the
 * balance at 0. Orders created with MineSetup.post and marked paid with ApiServer.markPaid stand
 * for purchases on another device. They are used to use up a package's limit or to fill the
 * records. Payment results are fed in as EventBus MessageEvents with code 2001 and a status
 * string.
 */
package com.belmero.yixue.Mime

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.Activity.Activity.Mime.UcoinCenter.UcoinCenterActivity
import com.belmero.yixue.Activity.Activity.Mime.UcoinCenter.UcoinCenterHistoryActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer
import stubs.api.Store
import java.time.Duration

/** The U-coin centre and its records. */
class UcoinCenterActivityTest : AppTest() {
    private fun Activity.list(): RecyclerView = findViewById(R.id.rv_data_list)

    private fun RecyclerView.row(i: Int) = MineSetup.row(this, i)

    /**
     * Stores u locally before starting, then waits until all three packages are listed.
     */
    private fun open(u: Store.User): UcoinCenterActivity {
        storeUser(u)
        val ac = start(UcoinCenterActivity::class.java)
        waitFor("price list") { ac.list().adapter!!.itemCount == 3 }
        return ac
    }

    /** Taps a package, then WeChat in the pay chooser. */
    private fun buyWithWeChat(ac: Activity, row: Int) {
        ac.list().row(row).findViewById<View>(R.id.ll_main).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ll_wechat_pay).performClick()
    }

    /** An order paid on another device (setup: the purchase limit used up). */
    private fun paidElsewhere(u: Store.User, payid: Int) =
        assertTrue(ApiServer.markPaid(MineSetup.post(u.accid, "payment1", "payid" to payid, "payway" to 1).getJSONObject("Data").getString("orderId")))

    @Test
    fun showsCoinsAndPricesAndOnlyAPaidWeChatOrderBringsCoins() {
        val u = login()
        u.name = "王五"
        val ac = open(u)
        assertEquals("王五", ac.text(R.id.tv_name))
        assertEquals("0枚", ac.text(R.id.tv_count))
        assertEquals("新手礼包", ac.list().row(0).findViewById<TextView>(R.id.tv_title).text.toString())
        waitFor("invitation reward") { ac.text(R.id.tv_hint2) == "2.每邀请成功一位用户可获得20枚U币" }

        buyWithWeChat(ac, 0)
        waitFor("order") { ApiServer.lastOrder(u.accid) != null }
        // WeChat reports success, but billing has not confirmed the order: no coins
        EventBus.getDefault().post(MessageEvent(2001, "", "0"))
        assertTrue(ShadowToast.showedToast("支付成功"))
        waitForToast("编辑成功")
        assertEquals(listOf("0枚", 0), listOf(ac.text(R.id.tv_count), u.jifen))

        assertTrue(ApiServer.markPaid(ApiServer.lastOrder(u.accid)))
        EventBus.getDefault().post(MessageEvent(2001, "", "0"))
        // Once the order is paid, the same event brings the balance from 0 to 60. This is seen
        // first in the local table and then in a newly started centre.
        waitFor("stored coins") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.jifen == 60 }
        assertEquals("60枚", start(UcoinCenterActivity::class.java).text(R.id.tv_count))
    }

    @Test
    fun usedUpPackagesAndFailedPaymentsAreRefused() {
        val u = login()
        // One paid order of package 1 is enough to use it up, so tapping row 0 is refused with a
        // toast.
        paidElsewhere(u, 1)
        val ac = open(u)
        ac.list().row(0).findViewById<View>(R.id.ll_main).performClick()
        assertEquals("您已购买超次了！", ShadowToast.getTextOfLatestToast())
        // "-2" gives the cancel toast, whose text ends in a space, and "-1" gives the failure
        // toast.
        EventBus.getDefault().post(MessageEvent(2001, "", "-2"))
        assertEquals("支付取消 ", ShadowToast.getTextOfLatestToast())
        EventBus.getDefault().post(MessageEvent(2001, "", "-1"))
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())

        // bought up on another device while this list still offers it: the server's refusal closes the screen
        repeat(5) { paidElsewhere(u, 2) }
        buyWithWeChat(ac, 1)
        waitForToast("您已购买超次了！")
        assertTrue(ac.isFinishing)
    }

    @Test
    fun recordsArePagedNewestFirst() {
        val u = login()
        MineSetup.post(u.accid, "share")
        // One share reward and 21 package-3 orders give 22 records. Twenty of them fill the first
        // page, and the share, being the oldest, ends up last at index 21.
        repeat(21) { paidElsewhere(u, 3) }
        val ac = open(u)
        ac.click(R.id.tv_ucoin_record)
        val records = start(UcoinCenterHistoryActivity::class.java, waitForActivity(UcoinCenterHistoryActivity::class.java))
        waitFor("first page") { records.list().adapter!!.itemCount == 20 }
        val first = records.list().row(0)
        assertEquals("购买至尊礼包", first.findViewById<TextView>(R.id.tv_info).text.toString())
        // A package-3 record reads as a purchase adding 1200 coins, and the type text ends in a
        // space.
        assertEquals("+1200U币 ", first.findViewById<TextView>(R.id.tv_type).text.toString())

        records.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoLoadMore()
        // The looper is advanced on each poll so that the posted load-more work can run.
        waitFor("second page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); records.list().adapter!!.itemCount == 22 }
        assertEquals("分享奖励", records.list().row(21).findViewById<TextView>(R.id.tv_info).text.toString())
    }
}
