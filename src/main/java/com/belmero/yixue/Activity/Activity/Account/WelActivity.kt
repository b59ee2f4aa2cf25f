/*
 * Splash screen that runs a fixed chain. judeSDKInit either blocks devices below API 21 or calls
 * setPermission. Once permissions are settled, showPrivacyProtocol runs, and after the user
 * agrees, startCountTimer schedules CountDownTask. When the countdown ends, inToActivity opens the
 * guide on first launch or after a version change, otherwise the main or login screen based on
 * IsLogin. The Timer and its single task are created with the activity and shared by the countdown
 * and onDestroy.
 */
package com.belmero.yixue.Activity.Activity.Account

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.belmero.yixue.Activity.Activity.Account.Lead.LeadActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_wel.*

class WelActivity:BaseActivity(){

    // Ticks left before routing. The first tick at 1000 ms takes it to 0, which is not below 0.
    // The second tick at 2000 ms takes it to -1, so routing happens about two seconds after the
    // countdown starts.
    private var allTime = 1
    private var timer = Timer()
    // A TimerTask can be scheduled only once and a cancelled Timer accepts nothing more, so
    // startCountTimer is meant to run once per activity.
    private var task : TimerTask = CountDownTask(this)

    fun inToActivity(){
        var mCacheVersion = SPUtils.getShareString("appVersion")
        //判断是否为第一次进入新应用
        val loadedBefore: Boolean = SPUtils.getShareBoolean("isFirstLoad")      //等于true，再判断版本号，否则直接加载引导页
        // On first launch the guide opens and isFirstLoad is set. appVersion is written only by
        // the version check below.
        if (!loadedBefore){
            showActivity(LeadActivity::class.java)
            SPUtils.setShareBoolean("isFirstLoad",true)
            finish()
            return
        }
        //当前版本等于缓存版本，判断是否登录,否则刷新导向页
        val currVersion = Utils.getAppVersion()
        // When the stored version differs from the running one, the guide opens again. The new
        // version is stored, so the next start passes this check.
        if (currVersion != mCacheVersion) {
            showActivity(LeadActivity::class.java)
            SPUtils.setShareBoolean("isFirstLoad",true)
            SPUtils.setShareString("appVersion",currVersion)
            finish()
            return
        }
        //判断是否登录
        if (SPUtils.getShareBoolean("IsLogin")){
            showActivity(MainActivity::class.java)
        }else{
            showActivity(LoginActivity::class.java)
        }
        finish()
    }

    // 每秒倒计一次，结束后跳转
    private inner class CountDownTask(val activity: WelActivity) : TimerTask() {

        @SuppressLint("SetTextI18n")
        override fun run() {

            activity.runOnUiThread {
                allTime-=1
                if (allTime<0){
                    // The timer is cancelled before routing, so no later tick can call
                    // inToActivity a second time.
                    timer.cancel()
                    inToActivity()
                }
            }
        }

    }

    private fun judeSDKInit() {
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 21 the app shows only the hint, and confirming closes the activity.
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            ll_hint.visibility = View.VISIBLE
            tv_confirm.setOnClickListener { finish() }
        } else {
            ll_hint.visibility = View.GONE
            setPermission()
        }
    }

    // Lists every permission not yet granted. Request code 111 must match the check in
    // onRequestPermissionsResult.
    private fun setPermission() {
        var phoneStatePermission: Int
        var readPermission: Int
        var cameraPermission: Int
        val sdk = Build.VERSION.SDK_INT
        phoneStatePermission = PackageManager.PERMISSION_GRANTED
        // Runtime permissions exist from API 23; READ_PHONE_STATE is checked only below API 29,
        // otherwise it stays granted.
        if (sdk >= Build.VERSION_CODES.M) {
            val writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
            readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
            cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                phoneStatePermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE")
            }
            val permissions = ArrayList<String>()
            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.READ_PHONE_STATE")
            }
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE")
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.CAMERA")
            }
            if (permissions.size != 0) {
                // The protocol prompt waits for the result; onRequestPermissionsResult then shows
                // it, whether the permissions were granted or not.
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 111)
                return
            }
        } else if (sdk < Build.VERSION_CODES.M) {
            showPrivacyProtocol()
            return
        }
        // Reached on API 23+ when every checked permission is already granted.
        showPrivacyProtocol()
    }

    private fun showPrivacyProtocol() {
        tv_refuse.setOnClickListener {
            // Refusing does not store anything, so the prompt returns on the next start.
            finish()
        }
        tv_agree.setOnClickListener {
            SPUtils.setShareBoolean("is_agree_protocol", true)
            ll_agree.setVisibility(View.GONE)
            startCountTimer()
        }
        // The span offsets below are character indices into this text: [81, 87) covers 《用户协议》 and
        // [88, 94) covers 《隐私政策》. Any change to the wording shifts them.
        val str = "1.请你务必审慎阅读,充分理解服务协议和隐私政策的各项条款。包括但不限于购买支付,会员中心等。\n2.你可以在个人资料中,查看,编辑,删除个人信息。\n3.你可以阅读《用户协议》和《隐私政策》了解详情。\n4.如同意,请点击''同意'' 开始接受我们的服务。"
        val spannableString = SpannableString(str)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                showActivity(AgreeActivity::class.java)
            }
        }, 81, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                showActivity(PrivacyActivity::class.java)
            }
        }, 88, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_red)), 81, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_red)), 88, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UnderlineSpan(), 81, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UnderlineSpan(), 88, 94, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_agreement.text = spannableString
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        // Once the user has agreed on an earlier start, the prompt is skipped and the countdown
        // begins at once.
        if (!SPUtils.getShareBoolean("is_agree_protocol")) {
            ll_agree.visibility = View.VISIBLE
        } else {
            ll_agree.visibility = View.GONE
            startCountTimer()
        }
    }
    private fun startCountTimer() {
        // First run after a 1000 ms delay, then every 1000 ms.
        timer.schedule(task, 1000, 1000)
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).transparentStatusBar().init()
        judeSDKInit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 111) {
            showPrivacyProtocol()
        }
    }

    override fun onDestroy() {
        // The countdown must not open the next screen once this one is gone.
        timer.cancel()
        super.onDestroy()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_wel
    }
}
