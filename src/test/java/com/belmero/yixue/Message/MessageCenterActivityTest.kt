/*
 * Checks the message centre. A friend request, an answered feedback and an invitation reward each
 * produce one row, and tapping a row, or a clickable part of its text, opens the friend, the coin
 * records or the feedback records. The setup sends requests as other users through MineSetup.post
 * so that the messages arrive for u. u's accid is stored last, so the centre opens as u. A second
 * test posts twelve answered feedbacks and checks that ten load first and the rest load on
 * load-more.
 */
package com.belmero.yixue.Message

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Activity.Activity.Message.MessageCenterActivity
import com.belmero.yixue.Activity.Activity.Mime.FeedBackRecordActivity
import com.belmero.yixue.Activity.Activity.Mime.UcoinCenter.UcoinCenterHistoryActivity
import com.belmero.yixue.Adapter.MessageCenterAdapter
import com.belmero.yixue.AppTest
import com.belmero.yixue.Mime.MineSetup
import com.belmero.yixue.R
import com.belmero.yixue.Utils.SPUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer
import java.time.Duration

/** The message centre. */
class MessageCenterActivityTest : AppTest() {
    private fun MessageCenterActivity.list(): RecyclerView = findViewById(R.id.rv_data_list)

    private fun RecyclerView.row(i: Int) = MineSetup.row(this, i)

    /** Taps the clickable part [part] of a message's text. */
    private fun View.tapPart(part: String) {
        val tv = findViewById<TextView>(R.id.tv_content)
        val text = tv.text as Spanned
        val start = text.toString().indexOf(part)
        // single() fails the test if no span, or more than one, overlaps the part; a part that is
        // missing from the text gives a start of -1.
        text.getSpans(start, start + part.length, ClickableSpan::class.java).single().onClick(tv)
    }

    /**
     * Sends feedback as accid and then answers it on the server, which leaves one reply message
     * for that user.
     */
    private fun feedbackAnswered(accid: String, text: String) {
        MineSetup.post(accid, "feedback", "con" to text)
        ApiServer.replyFeedback(accid, "已收到：$text")
    }

    @Test
    fun messagesOpenTheFriendTheRecordsOrTheFeedbackReplies() {
        val u = login()
        val asker = login()
        val invited = login(false)
        MineSetup.post(asker.accid, "addFriend", "friendid" to u.id)
        feedbackAnswered(u.accid, "很好用")
        MineSetup.post(invited.accid, "updateInfo", "yqm" to u.yqm)
        SPUtils.setShareString("accid", u.accid)

        val ac = start(MessageCenterActivity::class.java)
        // The rows appear in reverse order of posting: the invite is row 0, the feedback reply is
        // row 1 and the friend request is row 2.
        waitFor("messages") { ac.list().adapter!!.itemCount == 3 }
        val invite = ac.list().row(0)
        assertEquals("邀请奖励", invite.findViewById<TextView>(R.id.tv_title).text.toString())
        invite.tapPart("查看记录")
        waitForActivity(UcoinCenterHistoryActivity::class.java)
        // The invited user's display name is a second link in the invite text, and it opens that
        // user by id.
        invite.tapPart(invited.displayName())
        assertEquals(invited.id.toString(), waitForActivity(FriendDetailActivity::class.java).getStringExtra("id"))

        ac.list().row(1).findViewById<View>(R.id.ll_main).performClick()
        waitForActivity(FeedBackRecordActivity::class.java)
        ac.list().row(2).findViewById<View>(R.id.ll_main).performClick()
        assertEquals(asker.id.toString(), waitForActivity(FriendDetailActivity::class.java).getStringExtra("id"))

        // a holder of the one-link feedback message, recycled for the two-link invite, opens nothing as a row
        val adapter = ac.list().adapter as MessageCenterAdapter
        // A fresh holder is bound first to the feedback row and then rebound to the invite at
        // position 0. A row click must then start nothing, so next() is expected to be null.
        val holder = adapter.onCreateViewHolder(ac.list(), 0)
        adapter.onBindViewHolder(holder, 1)
        adapter.onBindViewHolder(holder, 0)
        holder.ll_main.performClick()
        assertNull(next())
    }

    @Test
    fun moreThanOnePageLoadsOnScroll() {
        val u = login()
        for (i in 1..12) feedbackAnswered(u.accid, "反馈$i")
        val ac = start(MessageCenterActivity::class.java)
        // Ten rows make the first page, so twelve messages need a load-more to show them all.
        waitFor("first page") { ac.list().adapter!!.itemCount == 10 }
        ac.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoLoadMore()
        // The looper is advanced 100 ms on each poll so that the load-more's posted work can run.
        waitFor("second page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ac.list().adapter!!.itemCount == 12 }
    }
}
