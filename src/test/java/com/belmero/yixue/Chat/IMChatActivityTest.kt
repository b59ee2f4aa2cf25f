/*
 * Exercises the one-to-one chat screen with both sides open at once, so each message is checked as
 * sent on one screen and received on the other. The tests cover text echo, unread counts in Store,
 * history paging, picture upload, stickers, the picture viewer, avatar taps, sensitive-word
 * refusal and long-press deletion. chat() opens the screen with the six sender and receiver extras
 * and waits until the first history page is in before anything is sent. field() reads private
 * fields such as isLast by reflection. row() lays the list out first, so a view holder exists for
 * the position asked.
 */
package com.belmero.yixue.Chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.IM.IMChatActivity
import com.belmero.yixue.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.api.Store
import stubs.chat.ChatServer
import java.io.File
import java.time.Duration

class IMChatActivityTest : AppTest() {
    /** [me]'s chat with [other], opened with the extras the chat tab passes, once its first history page is in. */
    private fun chat(me: Store.User, other: Store.User): IMChatActivity {
        val c = start(IMChatActivity::class.java, Intent(app, IMChatActivity::class.java)
            .putExtra("sendId", me.id.toString()).putExtra("sendAvatar", me.head).putExtra("sendNickName", me.nickname)
            .putExtra("receiveId", other.id.toString()).putExtra("receiveAvatar", other.head).putExtra("receiveNickName", other.nickname))
        // the first start of the chat stand-in under Robolectric is slow
        waitFor("chat session and first page", 20000) { c.field("isLast") == true || c.messageList.size >= ChatServer.PAGE_SIZE }
        return c
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the activity no longer declares a field by
     * that name, failing the test at once.
     */
    private fun IMChatActivity.field(name: String) =
        IMChatActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private fun IMChatActivity.contents() = messageList.map { it.messageContent }

    private fun IMChatActivity.send(text: String) {
        findViewById<EditText>(R.id.edt_content).setText(text)
        click(R.id.btn_send)
    }

    /** The laid-out row of message [i]. */
    private fun IMChatActivity.row(i: Int): View {
        // Without this layout pass, findViewHolderForAdapterPosition returns null for positions
        // not yet bound, and the !! below throws.
        rows(this, R.id.data_list)
        return findViewById<RecyclerView>(R.id.data_list).findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun friends(): Pair<Store.User, Store.User> {
        val a = login()
        val b = login()
        // friends, as the friend detail screen's request and agree leave them
        Store.request(a.id, b.id)
        Store.request(b.id, a.id)
        return a to b
    }

    @Test
    fun conversationWithHistoryPicturesStickerViewerAndAvatar() {
        val (a, b) = friends()
        val ca = chat(a, b)
        // Eleven messages are one more than a history page of 10, so the receiver's first load
        // must leave one out.
        val sent = (1..11).map { "第${it}条 消息" }
        for (t in sent) {
            ca.send(t)
            // Waiting for each echo before the next send keeps the list in sending order.
            waitFor("echo of $t") { ca.contents().lastOrNull() == t }
        }
        assertEquals("", ca.text(R.id.edt_content))
        assertTrue(ca.messageList.all { it.isMime == true })
        // chatUnread(reader, sender): b has not opened the chat yet, so all 11 count as unread.
        assertEquals(11, Store.chatUnread(b.id, a.id))

        // b opens the chat: read at once, the newest page of 10 shown oldest first on the left
        val cb = chat(b, a)
        // Only the newest page of 10 is loaded, so the first of the 11 is missing: sent.drop(1).
        assertEquals(sent.drop(1), cb.contents())
        assertTrue(cb.messageList.none { it.isMime == true })
        waitFor("read on opening") { Store.chatUnread(b.id, a.id) == 0 }
        cb.send("收到")
        waitFor("reply on both screens") { ca.contents().last() == "收到" && cb.contents().last() == "收到" }
        // The reply sits at index 10 on b's screen (10 loaded + 1) and at index 11 on a's (11 sent
        // + 1), on the sender's right and the receiver's left.
        assertEquals(View.VISIBLE, cb.row(10).findViewById<View>(R.id.rl_right_msg).visibility)
        assertEquals(View.VISIBLE, ca.row(11).findViewById<View>(R.id.rl_left_msg).visibility)
        waitFor("read mark of the open screen") { Store.chatUnread(a.id, b.id) == 0 }

        // pull down: the older page joins, the live reply stays
        cb.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
        // Each poll advances the main looper by 100 ms so the refresh can run and finish, until
        // the last page is flagged.
        waitFor("page 2") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cb.field("isLast") == true }
        // After page 2 the list is all 11 sent messages followed by the reply, 12 in all, with no
        // duplicate from the overlap.
        assertEquals(sent + "收到", cb.contents())

        // two pictures: picker -> compress -> UpImg -> one image message each
        val pics = (1..2).map { n ->
            File(app.cacheDir, "pic$n.png").apply {
                // A 40x30 solid red bitmap, written as PNG, gives the picker two real files to
                // return.
                val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.path
        }
        ca.click(R.id.btn_image)
        val pick = shadowOf(ca).nextStartedActivityForResult
        assertEquals(MultiImageSelectorActivity::class.java.name, pick.intent.component?.className)
        // The picker result goes back through the select_result extra, as
        // MultiImageSelectorActivity returns it.
        shadowOf(ca).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("select_result", ArrayList(pics)))
        // messageType 2 marks an image message; each picture must appear once on both screens.
        waitFor("pictures on both screens") { listOf(ca, cb).all { c -> c.messageList.count { it.messageType == 2 } == 2 } }
        val urls = cb.messageList.filter { it.messageType == 2 }.map { it.messageContent!! }
        // The picked files are PNG, yet the URLs end in .jpg after the compress step; the list is
        // printed if the check fails.
        assertTrue(urls.toString(), urls.all { it.startsWith(api.url() + "uploads/") && it.endsWith(".jpg") })

        // a sticker from the emoji panel goes as an image message with its local file
        ca.click(R.id.btn_face)
        val panel = ca.findViewById<View>(R.id.mEmotionLayout)
        assertEquals(View.VISIBLE, panel.visibility)
        // The sticker is found by its content description; single() fails if no view or several
        // views match.
        val sticker = ArrayList<View>().also { panel.findViewsWithText(it, "sticker_red", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        sticker.single().performClick()
        // A sticker message carries the local file path, so its content ends with the sticker file
        // name.
        waitFor("sticker on both screens") { listOf(ca, cb).all { it.contents().last()!!.endsWith("sticker_red.png") } }
        assertEquals(2, cb.messageList.last().messageType)

        // tapping the second picture opens the viewer on it, among the pictures (stickers left out)
        cb.row(cb.contents().indexOf(urls[1])).findViewById<View>(R.id.iv_left_data).performClick()
        val pager = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewPager
        // Stickers are also type 2 but are left out, so the viewer holds just the 2 uploaded
        // pictures and opens on index 1.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)

        // own avatar does nothing; the friend's opens the friend's details
        while (next() != null) Unit
        cb.row(cb.contents().indexOf("收到")).findViewById<View>(R.id.iv_right_chat_head_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(next())
        // Row 0 on b's screen is a's oldest loaded message, shown on the left with a's avatar.
        cb.row(0).findViewById<View>(R.id.iv_left_chat_head_icon).performClick()
        assertEquals(a.id.toString(), waitForActivity(FriendDetailActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun sensitiveWordIsRefusedWithAToast() {
        val (a, b) = friends()
        val ca = chat(a, b)
        val cb = chat(b, a)
        // The sensitive word sits inside a longer sentence, so the check must look for it inside
        // the text, not at the whole text.
        val text = "一起" + ChatServer.SENSITIVE_WORDS[0] + "吗"
        ca.send(text)
        waitForToast("含有敏感词汇，请检查！")
        // The refused text stays in the input for editing instead of being cleared as after a
        // send.
        assertEquals(text, ca.text(R.id.edt_content))
        ca.send("好的")
        // Only the clean message reaches either list; the refused one never shows on a's screen
        // nor arrives on b's.
        waitFor("only the clean message") { ca.contents() == listOf("好的") && cb.contents() == listOf("好的") }
    }

    @Test
    fun longPressDeletesOnlyOwnMessages() {
        val (a, b) = friends()
        val ca = chat(a, b)
        val cb = chat(b, a)
        ca.send("我的")
        waitFor("mine") { cb.contents() == listOf("我的") }
        cb.send("你的")
        waitFor("theirs") { ca.contents() == listOf("我的", "你的") }
        // Row 1 on a's screen is b's message on the left; a long press there must open no delete
        // dialog.
        ca.row(1).findViewById<View>(R.id.tv_left_data).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(popup(R.id.confirm))
        ca.row(0).findViewById<View>(R.id.tv_right_data).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("确认删除？", popupText(R.id.hint_content))
        popupClick(R.id.confirm)
        // The message leaves a's list as soon as the delete is confirmed, with no reload.
        assertEquals(listOf("你的"), ca.contents())
        // gone from the history too: the chat opened again shows only the other's message
        assertEquals(listOf("你的"), chat(a, b).contents())
    }
}
