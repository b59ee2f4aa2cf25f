/*
 * Drives the bottom bar of the main screen and checks that exactly one of the four tab fragments
 * is visible after each tap. It also checks that the logged-in user is stored locally, that a
 * visit carrying the app version and platform is recorded on the server, and that the first back
 * press only warns.
 */
package com.belmero.yixue.Main

import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.Utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.api.Store

class MainActivityTest : AppTest() {
    private val tabs = listOf(R.id.fragment_fortune, R.id.fragment_eight_character_combination, R.id.fragment_chat, R.id.fragment_mime)

    /**
     * Lists the tab ids whose fragments are not hidden; the !! makes a missing fragment fail the
     * test.
     */
    private fun MainActivity.shown() = tabs.filter { !supportFragmentManager.findFragmentById(it)!!.isHidden }

    /**
     * Reads Store's private visits list by reflection under the Store class lock, and copies it so
     * that later additions cannot change the snapshot being searched.
     */
    @Suppress("UNCHECKED_CAST")
    private fun visits() = synchronized(Store::class.java) {
        (Store::class.java.getDeclaredField("visits").apply { isAccessible = true }.get(null) as List<Map<String, Any>>).toList()
    }

    @Test
    fun tabsSwitchUserIsStoredVersionReportedAndBackWarns() {
        val u = login()
        val main = start(MainActivity::class.java)
        assertEquals(listOf(R.id.fragment_fortune), main.shown())
        val bar = main.findViewById<ViewGroup>(R.id.indicator)
        bar.getChildAt(3).performClick()
        // The fragment change after the click runs on the main looper, so the looper is idled
        // before the visible tabs are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.id.fragment_mime), main.shown())
        bar.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.id.fragment_eight_character_combination), main.shown())

        // singleOrNull requires exactly one stored user row, and that row must carry this user's
        // nickname.
        waitFor("user stored") { DbflowDataSourceUtils.selectUserModel().singleOrNull()?.nickname == u.nickname }
        waitFor("version reported") {
            visits().any { it["uid"] == u.id && it["version"] == Utils.getAppVersion() && it["platform"] == "Android" && it["deviceId"].toString().isNotEmpty() }
        }

        // A second press within 2 s ends the process (exitProcess), so only the first is driven here.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitForToast("再按一次退出程序")
        // The warning press must leave the activity running.
        assertFalse(main.isFinishing)
    }
}
