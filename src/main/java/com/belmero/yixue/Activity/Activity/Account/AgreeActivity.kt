/*
 * Shows the usage agreement page in an AgentWeb web view that fills the layout's `container`, with
 * a default progress indicator. The activity passes its pause, resume and destroy callbacks on to
 * the web view's lifecycle, clearing the web cache before the web view is destroyed.
 */
package com.belmero.yixue.Activity.Activity.Account

import android.os.Bundle
import android.widget.LinearLayout

import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Utils
import com.just.agentweb.AgentWeb

import kotlinx.android.synthetic.main.activity_argree.*

class AgreeActivity: BaseActivity(){

    // Assigned only in init(), which initView runs. Any lifecycle override reached before initView
    // would throw on this lateinit field.
    private lateinit var mAgentWeb:AgentWeb
    override fun initView(savedInstanceState: Bundle?) {

        Back.tabBack(this,"使用协议")
        init()
    }

    private fun init(){
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(Utils.agreeUrl)
    }
    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }
    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }
    override fun onDestroy() {
        // The cache is cleared while the web view still exists, just before its lifecycle is
        // destroyed.
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
    override fun initLayoutId(): Int {
        return R.layout.activity_argree
    }


}
