/*
 * Covers the launch screen's routing. The privacy prompt must be agreed to before the countdown
 * leads to the guide, and refusing it closes the screen. A returning install whose stored app
 * version matches the installed one goes to login or main according to the login flag. A denied
 * permission is requested once before the prompt appears.
 */
package com.belmero.yixue.Account

import android.content.pm.PackageManager
import android.view.View
import com.belmero.yixue.Activity.Activity.Account.Lead.LeadActivity
import com.belmero.yixue.Activity.Activity.Account.LoginActivity
import com.belmero.yixue.Activity.Activity.Account.WelActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WelActivityTest : AppTest() {
    @Test
    fun firstLaunchAgreesAndCountsDownToTheGuide() {
        val wel = start(WelActivity::class.java)
        assertEquals(View.VISIBLE, wel.findViewById<View>(R.id.ll_agree).visibility)
        wel.click(R.id.tv_agree)
        assertTrue(SPUtils.getShareBoolean("is_agree_protocol"))
        waitForActivity(LeadActivity::class.java)
        assertTrue(wel.isFinishing)
    }

    @Test
    fun knownVersionRoutesByLoginFlag() {
        // With the protocol agreed, isFirstLoad set and appVersion equal to the installed version,
        // routing depends only on IsLogin.
        SPUtils.setShareBoolean("is_agree_protocol", true)
        SPUtils.setShareBoolean("isFirstLoad", true)
        SPUtils.setShareString("appVersion", Utils.getAppVersion())
        start(WelActivity::class.java)
        waitForActivity(LoginActivity::class.java)
        // login() sets IsLogin, so the second launch opens main.
        login()
        start(WelActivity::class.java)
        waitForActivity(MainActivity::class.java)
    }

    @Test
    fun aDeniedPermissionIsAskedOnceThenThePromptShows() {
        // AppTest grants CAMERA before each test; denying it here makes the screen request exactly
        // that one permission.
        shadowOf(app).denyPermissions("android.permission.CAMERA")
        val wel = start(WelActivity::class.java)
        val asked = shadowOf(wel).lastRequestedPermission
        assertEquals(listOf("android.permission.CAMERA"), asked.requestedPermissions.toList())
        // Feeding back a denial still lets the agree prompt show.
        wel.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(View.VISIBLE, wel.findViewById<View>(R.id.ll_agree).visibility)
        wel.click(R.id.tv_agree)
        waitForActivity(LeadActivity::class.java)
    }

    @Test
    fun refusingThePrivacyPromptCloses() {
        val wel = start(WelActivity::class.java)
        wel.click(R.id.tv_refuse)
        assertTrue(wel.isFinishing)
    }
}
