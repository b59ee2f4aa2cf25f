/*
 * Settings screen with links to the usage agreement, the privacy policy and the phone-change
 * screen. It also has a version row that runs the app update check and a logout action behind a
 * confirmation popup. initView sets the title, wires all clicks and shows the version as "v"
 * followed by Utils.getAppVersion(). Logout resets the stored login values, starts the login
 * screen from the application context, and then finishes both the main screen and this one.
 */
package com.belmero.yixue.Activity.Activity.Mime

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.belmero.yixue.Activity.Activity.Account.AgreeActivity
import com.belmero.yixue.Activity.Activity.Account.PrivacyActivity
import com.belmero.yixue.Activity.Activity.Account.LoginActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Application.ProjectApplication
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils
import com.belmero.yixue.Utils.UpdateAppUtils.UpdateAppUtils

class SettingActivity : BaseActivity() {

    /**
     * 点击按钮
     */
    private fun initOnClick() {
        // 使用协议
        findViewById<TextView>(R.id.tv_syxe).setOnClickListener {
            showActivity(AgreeActivity::class.java)
        }
        // 隐私政策
        findViewById<TextView>(R.id.tv_yszc).setOnClickListener {
            showActivity(PrivacyActivity::class.java)
        }
        // 更换联系电话
        findViewById<TextView>(R.id.tv_ghlxfs).setOnClickListener {
            showActivity(UpdatePhoneActivity::class.java)
        }
        findViewById<LinearLayout>(R.id.ll_version).setOnClickListener {
            // The toast is shown from the update utility's end callback.
            UpdateAppUtils.appUpdate(this, object : UpdateAppUtils.onEndCallBack {
                override fun onEnd() {
                    showToast("已经是最新版本了哦")
                }
            })
        }

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            PopUtils.popTwoBtn(this, true, "温馨提示", "确定注销当前登录状态？", "取消", "确定", object : PopUtils.BtnCallBack {
                override fun confirm() {
                    // The stored accid is blanked and IsLogin set to false before any navigation,
                    // so the login state is already reset when the login screen opens.
                    SPUtils.setShareString("accid", "")
                    SPUtils.setShareBoolean("IsLogin", false)
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context rather than from an activity. If getInstance() returns
                    // null, the safe-call chain skips the start, but the two finish calls below
                    // still run.
                    ProjectApplication.getInstance()?.applicationContext?.startActivity(
                            Intent(ProjectApplication.getInstance()?.applicationContext, LoginActivity::class.java).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK))
                    // The main screen is finished through its static reference, which is skipped
                    // if null, and then this screen. This keeps neither of them behind the login
                    // screen.
                    MainActivity.mainActivity?.finish()
                    finish()
                }

                override fun cancel() {
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this@SettingActivity, "设置中心")
        initOnClick()
        // The version row reads, for example, "v" plus the string returned by
        // Utils.getAppVersion().
        findViewById<TextView>(R.id.tv_bbh).text = "v" + Utils.getAppVersion()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_setting
    }
}
