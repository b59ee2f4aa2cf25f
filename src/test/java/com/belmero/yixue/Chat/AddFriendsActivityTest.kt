/*
 * Drives the add-friends screen. After five other users are created, it recommends five distinct
 * names. A phone search for a registered number lists one addable row that opens its detail
 * screen. An unknown number shows the invite hint and its share popup, and a recommended row also
 * opens a detail screen.
 */
package com.belmero.yixue.Chat

import android.view.View
import android.widget.EditText
import com.belmero.yixue.Activity.Activity.Chat.AddFriendsActivity
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Adapter.SearchFriendListAdapter
import com.belmero.yixue.Adapter.SearchFriendListModel
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AddFriendsActivityTest : AppTest() {
    @Test
    fun recommendsFiveSearchesByPhoneAndInvitesUnknownNumbers() {
        // Five users are made first; the last login() makes the signed-in one.
        val others = (1..5).map { login() }
        login()
        val a = start(AddFriendsActivity::class.java)
        waitFor("recommendations") { rows(a, R.id.rv_push_list).size == 5 }
        assertEquals("为你推荐（5）", a.text(R.id.tv_push_for_you))
        // The set size proves that the five recommended names differ.
        assertEquals(5, rows(a, R.id.rv_push_list).map { it.text(R.id.tv_name) }.toSet().size)

        a.findViewById<EditText>(R.id.edt_phone).setText(others[2].tel)
        a.click(R.id.tv_confirm)
        waitFor("search result") { rows(a, R.id.rv_friend_list).size == 1 }
        val row = rows(a, R.id.rv_friend_list)[0]
        assertEquals(others[2].nickname, row.text(R.id.tv_name))
        assertEquals("添加", row.text(R.id.tv_option))
        // When the search finds a user, the invitation block stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_invitation).visibility)
        row.findViewById<View>(R.id.tv_option).performClick()
        assertEquals(others[2].id.toString(), waitForActivity(FriendDetailActivity::class.java).getStringExtra("id"))

        a.findViewById<EditText>(R.id.edt_phone).setText("13911112222")
        a.click(R.id.tv_confirm)
        waitFor("unknown number") { a.findViewById<View>(R.id.ll_invitation).visibility == View.VISIBLE }
        // The hint joins the number and a fixed suffix with a hyphen.
        assertEquals("13911112222-该用户还未注册呢~", a.text(R.id.tv_hint))
        assertEquals(View.GONE, a.findViewById<View>(R.id.rv_friend_list).visibility)
        a.click(R.id.tv_invitation)
        // The invite popup is found by its ll_wechat_moment view.
        assertNotNull(popup(R.id.ll_wechat_moment))

        rows(a, R.id.rv_push_list)[0].findViewById<View>(R.id.tv_name).performClick()
        val id = waitForActivity(FriendDetailActivity::class.java).getStringExtra("id")!!.toInt()
        // Which user comes first is left open; only a positive id is required.
        assertTrue(id > 0)

        // a result without a friend status binds as not yet a friend
        val adapter = SearchFriendListAdapter(a, mutableListOf(SearchFriendListModel(bzAccountId = id, Name = "王五", IsFriend = null)))
        val holder = adapter.onCreateViewHolder(a.findViewById(R.id.rv_friend_list), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("添加", holder.tv_option.text.toString())
    }
}
