/*
 * Starts the main and settings screens as a logged-in user, then taps logout twice. Cancelling the
 * popup keeps the stored accid and leaves settings open. Confirming clears the accid and the login
 * flag, opens the login screen and finishes both screens.
 */
package com.belmero.yixue.Mime

import android.widget.Button
import com.belmero.yixue.Activity.Activity.Account.LoginActivity
import com.belmero.yixue.Activity.Activity.Mime.SettingActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.Utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Logout from the settings. */
class SettingActivityTest : AppTest() {
    /**
     * Reads from the most recent popup on every call, so the second logout uses its own popup
     * rather than the first one.
     */
    private fun popupButton(id: Int) = shadowOf(app).latestPopupWindow.contentView.findViewById<Button>(id)

    @Test
    fun logoutAfterConfirmClearsLoginAndClosesMain() {
        val u = login()
        val main = start(MainActivity::class.java)
        val settings = start(SettingActivity::class.java)
        settings.click(R.id.tv_logout)
        assertEquals("取消", popupButton(R.id.cancel).text.toString())
        popupButton(R.id.cancel).performClick()
        assertEquals(u.accid, SPUtils.getShareString("accid"))
        assertFalse(settings.isFinishing)

        settings.click(R.id.tv_logout)
        popupButton(R.id.confirm).performClick()
        assertEquals("", SPUtils.getShareString("accid"))
        assertFalse(SPUtils.getShareBoolean("IsLogin"))
        waitForActivity(LoginActivity::class.java)
        // main was started before settings, so logout must also finish the screen beneath the top
        // one.
        assertTrue(main.isFinishing)
        assertTrue(settings.isFinishing)
    }
}
