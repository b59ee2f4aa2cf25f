/*
 * Loads the URL passed in the launching intent into an embedded AgentWeb view with a default
 * progress bar, under a back bar titled from the intent's "title" extra. initView sets up the back
 * bar, then calls init, which builds mAgentWeb inside the container layout. The pause, resume and
 * destroy callbacks forward to its web lifecycle. Destroy also clears the web cache first.
 */
package com.belmero.yixue.Activity.Webs

import android.os.Bundle
import android.widget.LinearLayout
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.just.agentweb.AgentWeb

class CommonWebActivity : BaseActivity() {

    /**
     * Set only in init, so the lifecycle overrides rely on initView having run first.
     */
    private lateinit var mAgentWeb: AgentWeb

    private fun init() {
        // Without a "url" extra the page loads an empty string.
        val url = if (intent.hasExtra("url"))
            intent.getStringExtra("url")
        else
            ""
        mAgentWeb = AgentWeb.with(this)//和Activity绑定
                .setAgentWebParent(
                        findViewById<LinearLayout>(R.id.container),
                        LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        )
                )//传入AgentWeb的父控件及LayoutParams
                .useDefaultIndicator()//使用默认进度条
                .createAgentWeb()
                .ready()
                .go(url)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tabTitle = if (intent.hasExtra("title"))
            intent.getStringExtra("title")
        else
            ""
        Back.tabBack(this, tabTitle)
        init()
    }

    override fun onDestroy() {
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_common_web
    }
}
