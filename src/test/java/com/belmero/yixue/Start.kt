package com.belmero.yixue

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belmero.yixue.Activity.Activity.Account.Lead.LeadActivity
import com.belmero.yixue.Activity.Activity.Account.WelActivity
import org.junit.Test
import stubs.chat.ChatServer

/**
 * The README's start command: the manifest's launcher screen under Robolectric, against the stand-ins, going on as a
 * new user does on a first start (agree to the privacy prompt, through the countdown, to the guide).
 */
class Start : AppTest() {
    @Test
    fun run() {
        println("API stand-in at ${api.url()}, chat stand-in at ${ChatServer.url()}")
        val wel = start(WelActivity::class.java)
        show("Launch screen with the privacy prompt (WelActivity)", wel)
        wel.click(R.id.tv_agree)
        show("After agreeing: counting down", wel)
        // The countdown ends by starting the guide, which is then run from that intent.
        show("Guide (LeadActivity)", start(LeadActivity::class.java, waitForActivity(LeadActivity::class.java)))
    }

    private fun show(title: String, screen: Activity) {
        println("== $title")
        texts(screen.window.decorView).forEach { println("   $it") }
    }

    /**
     * Visible, non-blank texts in depth-first order; a hidden view's whole subtree is skipped.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> if (v.text.isBlank()) emptyList() else listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
