/*
 * Starts each web screen under Robolectric and compares its title text and the last URL its
 * WebView loaded, the WebView being found by a depth-first search under the container.
 */
package com.belmero.yixue.Account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.belmero.yixue.Activity.Activity.Account.AgreeActivity
import com.belmero.yixue.Activity.Activity.Account.PrivacyActivity
import com.belmero.yixue.Activity.Webs.CommonWebActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Agreement, privacy and any web page load their url in the web view. */
class AgreeActivityTest : AppTest() {
    /**
     * Depth-first: a WebView is returned as is, a group yields the first match among its children
     * in order, and any other view gives null.
     */
    private fun webViewIn(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { webViewIn(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun Activity.shows(title: String, url: String) {
        assertEquals(title, text(R.id.tv_title))
        // The !! fails the test when the container holds no WebView; lastLoadedUrl comes from
        // Robolectric's shadow of it.
        assertEquals(url, shadowOf(webViewIn(findViewById(R.id.container))!!).lastLoadedUrl)
    }

    @Test
    fun pagesLoadTheirUrlInTheWebView() {
        start(AgreeActivity::class.java).shows("使用协议", Utils.agreeUrl)
        start(PrivacyActivity::class.java).shows("隐私政策", Utils.privacyUrl)
        start(CommonWebActivity::class.java, Intent(app, CommonWebActivity::class.java)
            .putExtra("title", "关于我们").putExtra("url", Utils.aboutUs)).shows("关于我们", Utils.aboutUs)
    }
}
