/*
 * Sends feedback from the form and checks its empty-text check, the success toast that closes the
 * form, and the records list opened from the form's right-hand action. Two items are sent and only
 * one is answered. The list therefore shows one row without a reply and one with a reply, each
 * with its own label and reply-time visibility.
 */
package com.belmero.yixue.Mime

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.Activity.Activity.Mime.FeedBackActivity
import com.belmero.yixue.Activity.Activity.Mime.FeedBackRecordActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer

/** Feedback and its replies. */
class FeedBackActivityTest : AppTest() {
    /**
     * Opens a new form on each call, types the text and taps commit, then returns the form so the
     * caller can check whether it closed.
     */
    private fun send(text: String): FeedBackActivity {
        val ac = start(FeedBackActivity::class.java)
        ac.findViewById<EditText>(R.id.edt).setText(text)
        ac.click(R.id.btn_commit)
        return ac
    }

    @Test
    fun feedbackIsSentAndItsReplyListed() {
        val u = login()
        val empty = send("")
        // Empty text is refused with a toast and the form stays open.
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast())
        assertFalse(empty.isFinishing)

        val first = send("希望增加夜间模式")
        waitFor("sent and closed") { first.isFinishing }
        assertEquals("反馈成功，我们会及时处理!", ShadowToast.getTextOfLatestToast())
        val second = send("字体太小")
        waitFor("second sent") { second.isFinishing }
        // The reply goes to the first feedback, which is row 1 because the records list shows the
        // newest first.
        assertTrue(ApiServer.replyFeedback(u.accid, "下个版本就有"))

        val form = start(FeedBackActivity::class.java)
        form.click(R.id.tv_right)
        // The tap only records an intent; that intent is then used to start the records screen.
        val records = start(FeedBackRecordActivity::class.java, waitForActivity(FeedBackRecordActivity::class.java))
        val list = records.findViewById<RecyclerView>(R.id.rv_data_list)
        waitFor("replies") { list.adapter!!.itemCount == 2 }
        fun row(i: Int, id: Int) = MineSetup.row(list, i).findViewById<TextView>(id)
        assertEquals("字体太小", row(0, R.id.tv_feedback_content).text.toString())
        // The unanswered label uses a half-width colon and the answered one a full-width colon,
        // and the reply time is shown only when there is a reply.
        assertEquals("回复内容: 暂无回复", row(0, R.id.tv_reply_content).text.toString())
        assertEquals(View.GONE, row(0, R.id.tv_reply_time).visibility)
        assertEquals("回复内容：下个版本就有", row(1, R.id.tv_reply_content).text.toString())
        assertEquals(View.VISIBLE, row(1, R.id.tv_reply_time).visibility)
    }
}
