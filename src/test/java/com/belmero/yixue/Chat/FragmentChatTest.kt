/*
 * Checks the main screen's third tab. A mutual friend with two unread messages is listed with
 * count 2, and the tab badge shows the same count. Tapping the row opens the chat with both users'
 * ids, avatars and names, and the add and recommend buttons open their own screens.
 */
package com.belmero.yixue.Chat

import android.view.ViewGroup
import android.widget.TextView
import com.belmero.yixue.Activity.Activity.Chat.AddFriendsActivity
import com.belmero.yixue.Activity.Activity.Chat.PushFriendsListActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.IM.IMChatActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.api.Store

class FragmentChatTest : AppTest() {
    @Test
    fun friendListWithUnreadCountsOpensChatAndFriendScreens() {
        val friend = login()
        val me = login()
        // friends, as the friend detail screen's request and agree leave them
        Store.request(me.id, friend.id)
        Store.request(friend.id, me.id)
        // two unread messages from the friend, as the chat stand-in counts them (sending is IMChatActivityTest's)
        Store.addChatUnread(me.id, friend.id, 2)
        val main = start(MainActivity::class.java)
        // Waits until the main screen has stored the signed-in profile before switching tabs.
        waitFor("user stored") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.id == me.id }
        val bar = main.findViewById<ViewGroup>(R.id.indicator)
        // Child 2 of the indicator bar is the third tab.
        bar.getChildAt(2).performClick()
        waitFor("friend list") { rows(main, R.id.rv_friend_list).size == 1 }
        val row = rows(main, R.id.rv_friend_list)[0]
        assertEquals(friend.displayName(), row.text(R.id.tv_name))
        assertEquals("2", row.text(R.id.tv_count))
        // The badge is the TextView tagged TEXT_COUNT inside that tab.
        assertEquals("2", (bar.getChildAt(2) as ViewGroup).findViewWithTag<TextView>("TEXT_COUNT").text.toString())

        row.performClick()
        val chat = waitForActivity(IMChatActivity::class.java)
        // The sender fields come from me and the receiver fields from the friend, using the
        // friend's display name.
        assertEquals(listOf(me.id.toString(), me.head, me.nickname, friend.id.toString(), friend.head, friend.displayName()),
            listOf("sendId", "sendAvatar", "sendNickName", "receiveId", "receiveAvatar", "receiveNickName").map { chat.getStringExtra(it) })
        main.click(R.id.tv_add_friends)
        waitForActivity(AddFriendsActivity::class.java)
        main.click(R.id.tv_push_friends)
        waitForActivity(PushFriendsListActivity::class.java)
    }
}
