/*
 * Drives the version check from the settings screen. Each test sets the latest version and force
 * flag that ApiServer reports, and the flag is reset after each test. Force 0 shows a panel with a
 * cancel button, 1 hides cancel but keeps the update button, and 2 shows a maintenance text with
 * no buttons. The first test downloads the package with progress and then expects an install
 * request for a file-provider URI.
 */
package com.belmero.yixue.Utils

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import com.belmero.yixue.Activity.Activity.Mime.SettingActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import stubs.api.ApiServer
import java.io.File

/** The update panel, from the settings' version check. */
class UpdateAppUtilsTest : AppTest() {
    /**
     * Resets ApiServer to "1.0.0" with force 0 so later tests start from that version.
     */
    @After
    fun latestIsInstalledAgain() = ApiServer.setLatestVersion("1.0.0", 0)

    private fun SettingActivity.visibility(id: Int) = findViewById<View>(id).visibility

    /**
     * Each call opens a new SettingActivity, so the panels in one test do not share state.
     */
    private fun check(version: String, force: Int): SettingActivity {
        ApiServer.setLatestVersion(version, force)
        val ac = start(SettingActivity::class.java)
        ac.click(R.id.ll_version)
        waitFor("update panel") { ac.visibility(R.id.ll_update) == View.VISIBLE }
        return ac
    }

    @Test
    fun aNewVersionDownloadsWithProgressAndAsksToInstall() {
        login()
        val ac = check("1.2.0", 0)
        // The version in the message is built from the reported "1.2.0".
        assertEquals("最新的安装包已准备就绪\n(V1.2.0版本）", ac.text(R.id.tv_version))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.tv_cancel, R.id.mProgressBar).map { ac.visibility(it) })
        ac.click(R.id.btn_update)
        // While downloading, both buttons hide and the progress bar shows.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.btn_update, R.id.tv_cancel, R.id.mProgressBar).map { ac.visibility(it) })
        var i: Intent? = null
        // Polls the started intents until the install request appears.
        waitFor("install request") { i = next(); i != null }
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive", "com.belmero.yixue.file.provider"),
            listOf(i!!.action, i!!.type, i!!.data!!.authority))
        // The read grant lets the installer open the content URI.
        assertTrue(i!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(100, ac.findViewById<ProgressBar>(R.id.mProgressBar).progress)
        assertEquals(View.GONE, ac.visibility(R.id.ll_update))
        // The finished download is 8192 bytes, saved in filesDir/download.
        assertEquals(8192L, File(File(app.filesDir, "download"), "com.belmero.yixue.apk").length())
    }

    @Test
    fun forcedAndMaintenancePanelsOfferNoWayOutAndANormalOneCancels() {
        login()
        val normal = check("1.2.0", 0)
        normal.click(R.id.tv_cancel)
        assertEquals(View.GONE, normal.visibility(R.id.ll_update))
        val forced = check("2.0.0", 1)
        // The forced panel keeps the update button but has no cancel.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.tv_cancel, R.id.btn_update).map { forced.visibility(it) })
        val down = check("2.0.0", 2)
        assertEquals("系统维护中...", down.text(R.id.tv_update))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.tv_cancel, R.id.btn_update, R.id.tv_version).map { down.visibility(it) })
    }
}
