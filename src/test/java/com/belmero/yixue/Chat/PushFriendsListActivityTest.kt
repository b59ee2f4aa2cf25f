/*
 * Checks the recommended-users list: the header count follows the number of rows, the
 * earlier-logged-in user heads the list with name and signature, and that row's option button
 * opens the friend detail screen with the user's id as a string extra.
 */
package com.belmero.yixue.Chat

import android.view.View
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Activity.Activity.Chat.PushFriendsListActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.Assert.assertEquals
import org.junit.Test

class PushFriendsListActivityTest : AppTest() {
    @Test
    fun showsTheWholeListAndRowsOpenTheDetail() {
        val other = login()
        other.signature = "你好"
        login()
        val a = start(PushFriendsListActivity::class.java)
        waitFor("list") { rows(a, R.id.rv_push_list).isNotEmpty() }
        val rows = rows(a, R.id.rv_push_list)
        // The count header is built from the number of rows, so three rows would read as (3).
        assertEquals("为你推荐（${rows.size}）", a.text(R.id.tv_count))
        // the newest user comes first
        assertEquals(other.nickname, rows[0].text(R.id.tv_name))
        assertEquals("你好", rows[0].text(R.id.tv_sign))
        rows[0].findViewById<View>(R.id.tv_option).performClick()
        assertEquals(other.id.toString(), waitForActivity(FriendDetailActivity::class.java).getStringExtra("id"))
    }
}
