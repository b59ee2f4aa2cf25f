/*
 * Opens settings as a logged-in user and checks the version shown and that three entries open
 * their pages. It also checks that a version check which finds nothing newer shows a toast and
 * keeps the update row hidden.
 */
package com.belmero.yixue.Mime

import android.view.View
import com.belmero.yixue.Activity.Activity.Account.AgreeActivity
import com.belmero.yixue.Activity.Activity.Account.PrivacyActivity
import com.belmero.yixue.Activity.Activity.Mime.SettingActivity
import com.belmero.yixue.Activity.Activity.Mime.UpdatePhoneActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The settings centre (logout is SettingActivityTest). */
class SettingCentreTest : AppTest() {
    @Test
    fun showsTheVersionOpensItsPagesAndFindsNoNewerVersion() {
        login()
        val ac = start(SettingActivity::class.java)
        assertEquals("v1.0.0", ac.text(R.id.tv_bbh))
        for ((id, cls) in listOf(R.id.tv_syxe to AgreeActivity::class.java, R.id.tv_yszc to PrivacyActivity::class.java,
                R.id.tv_ghlxfs to UpdatePhoneActivity::class.java)) {
            ac.click(id)
            // Each click must start its page before the next entry is tried.
            waitForActivity(cls)
        }
        ac.click(R.id.ll_version)
        // The toast follows the server's reply, so the test waits for it instead of reading it at
        // once.
        waitForToast("已经是最新版本了哦")
        assertEquals(View.GONE, ac.findViewById<View>(R.id.ll_update).visibility)
    }
}
