/*
 * Hosts the main screen: four fragments declared in the layout, switched by a ViewIndicator so
 * that only one is visible at a time. On startup initView stores the instance in a static field,
 * shows fragment 0, runs the update check, requests the user's info and stores it in the local
 * database, and reports a device ID and the version name to the server. The back key is taken over
 * by exit(), which needs two presses within 2000 ms and then ends the whole process instead of
 * only this activity.
 */
package com.belmero.yixue.Activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.Utils.DeviceIdUtils.FirstWay.FirstDeviceIdUtils
import com.belmero.yixue.Utils.DeviceIdUtils.SecondWay.SecondDeviceIdUtils
import com.belmero.yixue.Utils.NavigationUtils.ViewIndicator
import com.belmero.yixue.Utils.OSUtils
import com.belmero.yixue.Utils.Toast.ToastManager
import com.belmero.yixue.Utils.UpdateAppUtils.UpdateAppUtils

import kotlin.system.exitProcess

/**
 * 主页
 */
class MainActivity : BaseActivity() {
    /**
     * Holds the instance assigned in initView so code elsewhere can reach this activity.
     */
    companion object{
        @SuppressLint("StaticFieldLeak")
        var mainActivity: MainActivity? = null
    }

    /**
     * Starts at 0, so the first back press is always more than INTERVAL away and only shows the
     * hint.
     */
    private var mExitTime: Long = 0

    private val INTERVAL = 2000

    /**
     * Slots 0 to 3 line up with the indicator positions passed to onIndicate.
     */
    var mFragments = arrayOfNulls<Fragment>(4)



    /**
     * Trace: a press at t=10000 shows the hint and stores 10000; a press at 11500 is 1500 ≤ 2000
     * and exits; a press at 12500 instead would be 2500 > 2000 and show the hint again.
     */
    private fun exit() {
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            ToastManager.showShortToast("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            finish()
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(0)
        }
    }

// 获取个人信息入库---------------------------------------------------------------------

    private fun getUserInfoToSave(){
        // Sends no parameters; a successful response body is parsed as a UserModel and inserted,
        // and errors are dropped silently.
        NetRequest.request(ApiService.ApiName.getUserInfo, null, object : NetRequest.NetCallBack{
            override fun success(data: String, message: String) {
                val userModel = JSON.parseObject<UserModel>(data, UserModel::class.java)
                // A body that parses to null is skipped, so nothing is inserted.
                if (userModel != null) {
                    DbflowDataSourceUtils.insertUserModel(userModel)
                }
            }

            override fun error(message: String) {
            }
        })
    }


//  提交启动了  或者 版本号

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun postVersion(){

        try {
            // This fallback string stays the ID only if both lookups below throw.
            var DEVICE_ID = OSUtils.getSystem() + "_android_phone_id_is_can_not_get"

            // If the first lookup throws, the second one assigns DEVICE_ID inside the catch, and
            // the catch's last expression DEVICE_ID then yields that value or, if it also failed,
            // the fallback.
            DEVICE_ID = try {
                FirstDeviceIdUtils.getUUID(this).toString()
            } catch (e: Exception) {
                try {
                    DEVICE_ID = SecondDeviceIdUtils.getDeviceId(this)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
                DEVICE_ID
            }

            // A failure here, or anywhere in this block, is caught by the outer try and logged,
            // and no report is sent.
            val info = packageManager.getPackageInfo(packageName, 0)
            val version = info.versionName
            Log.e("DEVICE_ID","DEVICE_ID======$DEVICE_ID")
            val map = mutableMapOf<String, Any>()
                map["deviceId"] = DEVICE_ID

                map["version"] = version
                map["platform"] = "Android"
            // The response is ignored on both success and error; the call only reports the device
            // ID, version and platform.
            NetRequest.request(ApiService.ApiName.appVersionCount, map, object : NetRequest.NetCallBack {
                    @SuppressLint("SetTextI18n")
                    override fun success(data: String, message: String) {
                    }
                    override fun error(message: String) {
                    }
                })


        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("error","error=========${e.message}")
        }


    }


//-----------------------下面是Fragment 模块--------------------------------------------------

    private fun setFragmentIndicator(whichIsDefault: Int) {
        // Fragments are looked up by layout ID, and the !! below requires all four to exist in
        // activity_main.
        mFragments = arrayOfNulls(4)
        //运势
        mFragments[0] = supportFragmentManager.findFragmentById(R.id.fragment_fortune)
        //八字算命
        mFragments[1] = supportFragmentManager.findFragmentById(R.id.fragment_eight_character_combination)
        //聊天
        mFragments[2] = supportFragmentManager.findFragmentById(R.id.fragment_chat)
        //我的
        mFragments[3] = supportFragmentManager.findFragmentById(R.id.fragment_mime)
        // Hiding all four and then showing one leaves exactly one visible; whichIsDefault must be
        // 0 to 3.
        supportFragmentManager.beginTransaction()
            .hide(mFragments[0]!!)
            .hide(mFragments[1]!!)
            .hide(mFragments[2]!!)
            .hide(mFragments[3]!!)
            .show(mFragments[whichIsDefault]!!)
            .commit()

        findViewById<ViewIndicator>(R.id.indicator).setIndicator(whichIsDefault)

        // Each indicator tap repeats the same hide-all and show-one transaction for the chosen
        // index.
        findViewById<ViewIndicator>(R.id.indicator).setOnIndicateListener(
            object : ViewIndicator.OnIndicateListener {
                override fun onIndicate(v: View, which: Int) {
                    supportFragmentManager.beginTransaction()
                        .hide(mFragments[0]!!)
                        .hide(mFragments[1]!!)
                        .hide(mFragments[2]!!)
                        .hide(mFragments[3]!!)
                        .show(mFragments[which]!!).commit()



                }

            }
        )
    }

// 初始化 ---------------------------------------------------------------------------------------






    override fun initView(savedInstanceState: Bundle?) {
        // Assigned before any other setup, so the static reference is available while the
        // fragments initialise.
        mainActivity=this

        //碎片初始化
        setFragmentIndicator(0)
        UpdateAppUtils.appUpdate(this)


        getUserInfoToSave()

        postVersion()


    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            // super is skipped for the back key, so the default back handling never closes the
            // activity; only exit() decides.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initLayoutId() = R.layout.activity_main

}
