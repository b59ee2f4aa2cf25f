/*
 * Collects a user's profile (name, gender, phone, verification code, birthday, birthplace and an
 * optional code) and checks the required fields. It then sends them to the server and opens the
 * main screen once the server accepts them. Tapping the code button requests a verification code
 * for the entered phone, then starts a countdown in mCodeHandler, which reschedules itself each
 * second and re-enables the button when it runs out. The birthplace is picked on the city screen
 * and comes back through an EventBus event handled on the main thread.
 */
package com.belmero.yixue.Activity.Activity.Mime

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belmero.yixue.Activity.ChooseCityActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.PopUtils
import kotlinx.android.synthetic.main.activity_user_info_init.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoInitActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this@UserInfoInitActivity, "完善个人信息")
        // The "init" extra decides whether skipping is offered: with it the skip link shows, and
        // without it the link is hidden and a toast asks the user to finish their details first.
        if (intent.hasExtra("init")) {
            tv_jump.visibility = View.VISIBLE
        } else {
            tv_jump.visibility = View.GONE
            showToast("请完善个人信息后继续操作")
        }
        initOnClick()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_user_info_init
    }

    override fun onDestroy() {
        // The countdown stops with the screen.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun initOnClick() {
        tv_sex.setOnClickListener {
            PopUtils.popGenderChoose(this@UserInfoInitActivity, object : PopUtils.SexCallBack {
                override fun sex(sex: String) {
                    tv_sex.text = sex
                }
            })
        }
        tv_ver_code.setOnClickListener {
            getCode()
        }
        tv_birthday.setOnClickListener {
            PopUtils.popYMDHS(this@UserInfoInitActivity, object : PopUtils.TimeCallBack {
                override fun confrim(time: String) {
                    tv_birthday.text = time
                }
            })
        }
        tv_birthplace.setOnClickListener {
            showActivity(ChooseCityActivity::class.java)
        }
        tv_confirm.setOnClickListener {
            saveInfo()
        }
        tv_jump.setOnClickListener {
            // Only cancel() acts here: it opens MainActivity without finishing this screen, so
            // back returns to the form, while confirm() just leaves the user on the form.
            PopUtils.popTwoBtn(this@UserInfoInitActivity, true, "温馨提示", "个人信息未完成\n部分功能将无法使用", "继续跳过", "完成信息", object : PopUtils.BtnCallBack {
                override fun confirm() {
                }

                override fun cancel() {
                    showActivity(MainActivity::class.java)
                }

            })
        }
    }

    private fun getCode() {
        val edtPhone = findViewById<EditText>(R.id.edt_phone)
        val phone = edtPhone.text.toString()
        if (phone.isEmpty()) {
            showToast("请输入手机号")
            return
        }

        val tvVerCode = findViewById<TextView>(R.id.tv_ver_code)
        // The button is disabled before the request so repeated taps can't send duplicate
        // requests; only the error path re-enables it, because on success the countdown keeps it
        // disabled.
        tvVerCode.isEnabled = false
        showLoadingDialog()
        val params = LinkedHashMap<String, Any>()
        params["phone"] = phone

        /**
         * 获取验证码
         */
        NetRequest.request(ApiService.ApiName.getVerCode, params, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                tvVerCode.isEnabled = true
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                // Message 1 starts the countdown loop in mCodeHandler.
                mCodeHandler.sendEmptyMessage(1)
            }
        })
    }

    private fun saveInfo() {
        val name = findViewById<EditText>(R.id.edt_name).text.toString()
        val gender = tv_sex.text.toString()
        val phone = findViewById<EditText>(R.id.edt_phone).text.toString()
        val birthday = tv_birthday.text.toString()
        val birthplace = tv_birthplace.text.toString()
        val code = findViewById<EditText>(R.id.edt_code).text.toString()
        val verCode = findViewById<EditText>(R.id.edt_ver_code).text.toString()


        // Fields are checked in order and the first empty one stops the save with its own toast;
        // the value from edt_code is never checked and is sent as typed, even when empty.
        if (name == "") {
            showToast("请输入姓名")
            return
        }
        if (gender == "") {
            showToast("请选择性别")
            return
        }
        if (phone == "") {
            showToast("请输入你的联系电话")
            return
        }
        if (verCode == "") {
            showToast("请输入验证码")
            return
        }
        if (birthday == "") {
            showToast("请选择生辰")
            return
        }
        if (birthplace == "") {
            showToast("请选择出生地")
            return
        }
        showLoadingDialog()
        val params = LinkedHashMap<String, Any>()
        params["head"] = ""
        params["nickname"] = ""
        params["signature"] = ""
        params["name"] = name
        // Any gender text other than "男" is sent as 2.
        params["sex"] = if (gender == "男") 1 else 2
        params["tel"] = phone
        params["yzm"] = verCode
        params["birthday"] = birthday
        params["city"] = birthplace
        params["yqm"] = code
        NetRequest.request(ApiService.ApiName.updateUserInfo, params, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()

                // setPoint is fired without waiting for it, so the screen opens and finishes
                // whatever that request returns.
                setPoint()
                showActivity(MainActivity::class.java)
                finish()
            }
        })
    }

    private fun setPoint() {
        // Passes no parameters and no callback, so its outcome is not seen here.
        NetRequest.request(ApiService.ApiName.setPoint, null)
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread building the
     * activity. Each message 1 ticks once: while count is above zero it decrements, shows the
     * seconds and posts itself again after 1000 ms. At zero it resets count to 60 and re-enables
     * the button. Example: from 120 the labels run 119s down to 0s, and the next tick restores
     * "重新获取".
     */
    val mCodeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (count > 0) {
                    count--
                    findViewById<TextView>(R.id.tv_ver_code).isEnabled = false
                    findViewById<TextView>(R.id.tv_ver_code).text = count.toString() + "s"
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    count = 60
                    findViewById<TextView>(R.id.tv_ver_code).isEnabled = true
                    findViewById<TextView>(R.id.tv_ver_code).text = "重新获取"
                }
            }
        }
    }

    /**
     * Starts at 120 but is reset to 60 after each finished countdown, so only the first countdown
     * is 120 seconds long and later ones are 60.
     */
    private var count = 120

    /**
     * Only event id 2003 is handled, and its msgTitle becomes the birthplace text; other ids are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessage(messageEvent: MessageEvent) {
        when (messageEvent.msgId) {
            2003 -> {
                findViewById<TextView>(R.id.tv_birthplace).text = messageEvent.msgTitle
            }
        }
    }
}
