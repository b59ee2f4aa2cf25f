/*
 * Drives the friend detail screen against Store in three ways. The first walks a friend request
 * from sending through agreement to deletion, switching the acting user through the shared "accid"
 * preference in between. The second shows the action button does nothing when the id matches no
 * user. The third pays for a combination reading with the friend. detail() opens the screen for a
 * user and blocks until that user's nickname is shown, so later taps act on loaded data. confirm()
 * taps the one action button and accepts its dialog, checking the question first.
 */
package com.belmero.yixue.Chat

import android.content.Intent
import android.view.View
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Activity.Activity.EightCharacterCombination.EightCharacterCombinationResultActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.Utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.api.Store

class FriendDetailActivityTest : AppTest() {
    private fun detail(of: Store.User): FriendDetailActivity {
        // The id goes as a string extra, the same form PushFriendsListActivity and the chat avatar
        // use when they open this screen.
        val a = start(FriendDetailActivity::class.java, Intent(app, FriendDetailActivity::class.java).putExtra("id", of.id.toString()))
        waitFor("detail") { a.text(R.id.tv_nickname) == of.nickname }
        return a
    }

    /** Taps add/delete/agree and confirms the dialog that asks [question]. */
    private fun FriendDetailActivity.confirm(question: String) {
        // The same ll_add view sends, agrees and deletes; which of these it does depends on the
        // relation shown in tv_add.
        click(R.id.ll_add)
        assertEquals(question, popupText(R.id.hint_content))
        popupClick(R.id.confirm)
    }

    @Test
    fun requestIsSentAgreedByTheOtherThenDeleted() {
        val a = login()
        val b = login()
        val d = detail(a)
        assertEquals("添加", d.text(R.id.tv_add))
        d.confirm("确定发送添加好友申请？")
        waitFor("pending") { d.text(R.id.tv_add) == "待同意" }

        // With accid set to a's, the app acts as a, so e shows b's details from a's side and the
        // button offers to agree to b's pending request.
        SPUtils.setShareString("accid", a.accid) // a's device
        val e = detail(b)
        assertEquals("同意", e.text(R.id.tv_add))
        e.confirm("确定同意好友申请？")
        waitFor("friends") { e.text(R.id.tv_add) == "删除好友" }
        // relation is 1 once both sides have accepted and drops to 0 after the delete below.
        assertEquals(1, Store.relation(a.id, b.id))
        e.confirm("确定删除该好友？")
        waitForToast("删除成功")
        // A successful delete closes the detail screen as well as showing the toast.
        assertTrue(e.isFinishing)
        assertEquals(0, Store.relation(a.id, b.id))
    }

    @Test
    fun addBeforeTheDetailHasLoadedDoesNothing() {
        login()
        // No logged-in user here gets id 999999, so the detail load fails with the not-found toast
        // and no user data is kept.
        val d = start(FriendDetailActivity::class.java, Intent(app, FriendDetailActivity::class.java).putExtra("id", "999999"))
        waitForToast("用户不存在")
        // With no user loaded, the add tap must open no dialog at all.
        d.click(R.id.ll_add)
        assertNull(popup(R.id.hint_content))
    }

    @Test
    fun combinationReadingWithTheFriendChecksCoinsThenOpensTheResult() {
        val friend = login()
        // The friend's sex is set before the screen loads, so it comes back below as the sex2
        // extra, 2.
        friend.sex = 2
        val me = login()
        storeUser(me)
        val d = detail(friend)
        // The combination reading with a friend costs 20 coins.
        waitFor("needed coins") { d.text(R.id.tv_hint2) == "查看消耗 20  U币" }
        d.click(R.id.ll_look)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.ll_look_detail).visibility)
        // ll_look_sy picks the career reading, which shows up as the title suffix and as bzh_type
        // 2.
        d.click(R.id.ll_look_sy)
        waitFor("cost popup") { popup(R.id.btn_confirm) != null }
        assertEquals("无忧合-事业", popupText(R.id.tv_title))
        assertEquals("U币剩余：0", popupText(R.id.tv_money))
        popupClick(R.id.btn_confirm)
        waitForToast("U币不足，请分享或充值")
        assertNull(next())

        // share(me, 2) credits 20 coins, exactly the cost, so the paid reading leaves jifen at 20
        // - 20 = 0.
        share(me, 2)
        d.click(R.id.ll_look_sy)
        waitFor("cost popup") { popupText(R.id.tv_money) == "U币剩余：20" }
        popupClick(R.id.btn_confirm)
        val intent = waitForActivity(EightCharacterCombinationResultActivity::class.java)
        assertEquals(2, intent.getIntExtra("bzh_type", 0))
        assertEquals(2, intent.getIntExtra("sex2", 0))
        assertEquals(me.sex, intent.getIntExtra("sex1", -1))
        assertTrue(intent.getStringExtra("intro")!!.startsWith(friend.nickname + "属"))
        assertEquals(0, me.jifen)
    }
}
