/*
 * Lets the user change the contact phone number using an SMS verification code. initOnClick fills
 * in the old number from the first stored UserModel and wires two buttons. The code button calls
 * getCode, which requests a code for the new number and then starts a countdown on mCodeHandler.
 * The confirm button calls saveInfo, which sends the profile update; its success chains to
 * getUserInfoToSave. That method fetches the profile again, stores it locally, calls setPoint and
 * closes the screen. count is state shared between the handler and the code button's label.
 */
package com.belmero.yixue.Activity.Activity.Mime

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel

class UpdatePhoneActivity : BaseActivity() {

    /**
     * Seconds left on the code button. The first countdown starts from 120, but each finished
     * countdown resets count to 60, so later countdowns run from 60.
     */
    private var count = 120

    /**
     * 验证码倒计时
     */
    val mCodeHandler = @SuppressLint("HandlerLeak")
    /**
     * Each message with what == 1 decrements count, updates the label and posts another such
     * message one second later. One message therefore drives a whole countdown, and other what
     * values are ignored.
     */
    object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (count > 0) {
                    count -= 1
                    findViewById<TextView>(R.id.tv_ver_code).isEnabled = false
                    findViewById<TextView>(R.id.tv_ver_code).text = "${count}s"
                    // The chain stops only when count reaches 0 or when onDestroy removes pending
                    // messages.
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    // Trace from 120: ticks show 119s down to 0s; the next tick sees count 0,
                    // resets it to 60, re-enables the button and shows 重新获取.
                    count = 60
                    findViewById<TextView>(R.id.tv_ver_code).isEnabled = true
                    findViewById<TextView>(R.id.tv_ver_code).text = "重新获取"
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val oldPhone = findViewById<EditText>(R.id.tv_old_phone).text.toString()
        val newPhone = findViewById<EditText>(R.id.edt_new_phone).text.toString()
        // Raw strings are compared, so if both fields are empty this message shows rather than the
        // empty-phone one below.
        if (oldPhone == newPhone) {
            showToast("手机号为发生改变")
            return
        }
        if (newPhone.isEmpty()) {
            showToast("请输入手机号")
            return
        }
        // The button is disabled before the request, so repeated taps cannot send more while it is
        // pending. error re-enables it; on success it stays disabled and the countdown takes it
        // over.
        findViewById<TextView>(R.id.tv_ver_code).isEnabled = false
        showLoadingDialog()
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["phone"] = newPhone
        NetRequest.request(ApiService.ApiName.getVerCode, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                findViewById<TextView>(R.id.tv_ver_code).isEnabled = true
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                // Starts the countdown at once: the first tick shows 119s, or 59s after an earlier
                // countdown has reset count.
                mCodeHandler.sendEmptyMessage(1)
            }
        })
    }

    private fun getUserInfoToSave() {
        // The profile request is sent with null parameters.
        NetRequest.request(ApiService.ApiName.getUserInfo, null, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                val userModel = JSON.parseObject(data, UserModel::class.java)
                // If parsing returns null, nothing is stored and the screen stays open with no
                // message shown.
                if (userModel != null) {
                    DbflowDataSourceUtils.insertUserModel(userModel)
                    showToast("编辑成功")
                    // setPoint's request is sent without waiting, and finish runs right after it.
                    setPoint()
                    finish()
                }
            }
        })
    }

    /**
     * 点击按钮
     */
    private fun initOnClick() {
        // Only the first stored user is used. If none is stored, the old-phone field is left as it
        // was.
        val userModels = DbflowDataSourceUtils.selectUserModel()
        if (userModels.isNotEmpty()){
            findViewById<EditText>(R.id.tv_old_phone).setText(userModels[0].tel)
        }

        findViewById<TextView>(R.id.tv_ver_code).setOnClickListener {
            getCode()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            saveInfo()
        }
    }

    private fun saveInfo() {
        val newPhone = findViewById<EditText>(R.id.edt_new_phone).text.toString()
        val verCode = findViewById<EditText>(R.id.edt_ver_code).text.toString()
        if ("" == newPhone) {
            showToast("请输入你的联系电话")
            return
        }
        if ("" == verCode) {
            showToast("请输入验证码")
            return
        }
        // The update resends the stored profile, so it needs a stored user.
        val userModels = DbflowDataSourceUtils.selectUserModel()
        if (userModels.isEmpty()) {
            showToast("请先完善信息~")
            return
        }
        val dataMap = LinkedHashMap<String, Any>()
        // head and yqm are sent empty, and tel and yzm carry the new number and the code. The
        // other profile fields are copied from the stored user through toString().
        dataMap["head"] = ""
        dataMap["nickname"] = userModels[0].nickname.toString()
        dataMap["signature"] = userModels[0].signature.toString()
        dataMap["name"] = userModels[0].name.toString()
        dataMap["sex"] = userModels[0].sex.toString()
        dataMap["birthday"] = userModels[0].birthday.toString()
        dataMap["city"] = userModels[0].city.toString()
        dataMap["yqm"] = ""
        dataMap["tel"] = newPhone
        dataMap["yzm"] = verCode
        NetRequest.request(ApiService.ApiName.updateUserInfo, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                // The phone update's response data is not used here; the refreshed profile comes
                // from a second request.
                getUserInfoToSave()
            }
        })
    }

    private fun setPoint() {
        // This request is sent with no parameters and no callback, so its result is never handled.
        NetRequest.request(ApiService.ApiName.setPoint, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this@UpdatePhoneActivity, "更换联系电话")
        initOnClick()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_update_phone
    }

    override fun onDestroy() {
        // The countdown stops with the screen.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
