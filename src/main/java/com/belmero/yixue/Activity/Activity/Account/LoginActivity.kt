/*
 * Signs the user in with WeChat. A tap on ll_start sends a SendAuth request through the WeChat
 * SDK. The code that comes back arrives as an EventBus MessageEvent with id 2002, and getEventMsg
 * passes it to login, which posts it to the login API. On success, getUserInfo fetches the profile
 * and replaces the local user table with it, but only when the profile is complete. inToActivity
 * then opens profile setup or the main screen, depending on whether that table has a row. The
 * loading dialog opened in login stays up across both requests until one of them ends the flow.
 */
package com.belmero.yixue.Activity.Activity.Account

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.system.exitProcess

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity:BaseActivity(){

    /**
     * Starts at 0, so the first back press always lands in the toast branch: the current time
     * minus 0 is far above INTERVAL.
     */
    private var mExitTime : Long = 0           //上次按返回键的时间
    private val INTERVAL : Int = 2000         //应用点击关闭间隔时间

    /**
     * Back never reaches super.onKeyDown; exit() alone decides what a back press does.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * 双击退出应用程序
     */
    private fun exit() {
        // Example: a press at 10000 ms stores 10000. A second press at 11500 gives 1500 <= 2000,
        // so the process ends. A press at 12500 instead gives 2500, so the toast shows again and
        // 12500 is stored.
        if (System.currentTimeMillis() - mExitTime <= INTERVAL) {
            this@LoginActivity.finish()
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(0)
        } else {
            showToast("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        }
    }
    override fun initLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        initOnClick()
    }

    private fun initOnClick(){
        ll_start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                wxLogin()
            }
        })

        tv_agreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
              showActivity(AgreeActivity::class.java)
            }
        })
    }

    private fun login(code:String){
        showLoadingDialog()
        val map = mutableMapOf<String, Any>()
        map["Code"] = code
        NetRequest
            .request(ApiService.ApiName.login,map,object : NetRequest.NetCallBack{
                override fun success(data: String, message: String) {

                    // The returned data is kept as "accid". IsLogin is what WelActivity reads to
                    // skip this screen on the next start.
                    SPUtils.setShareString("accid",data)
                    SPUtils.setShareBoolean("IsLogin",true)
                    getUserInfo()
                }
                // This is the only place the dialog closes on a failed login, because inToActivity
                // is never reached on this path.
                override fun error(message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            })

    }

    private fun getUserInfo(){
        NetRequest
            .request(ApiService.ApiName.getUserInfo,null,object : NetRequest.NetCallBack{
            override fun success(data: String, message: String) {

                // If parsing yields null, the user goes straight to routing with the table already
                // cleared, which leads to profile setup.
                var mUserModel : UserModel? = JSON.parseObject(data,UserModel::class.java)
                // The old row is deleted first, so an incomplete profile leaves the table empty
                // and inToActivity opens UserInfoInitActivity.
                DbflowDataSourceUtils.deleteUserModel()
                if (mUserModel == null){
                    inToActivity()
                }else{
                    // A profile counts as incomplete when any of birthday, city or tel is null,
                    // empty, the literal text "null", or contains 未填写. For example, city = "未填写"
                    // skips the save and leads to profile setup.
                    if (mUserModel.birthday.isNullOrEmpty() ||
                        mUserModel.city.isNullOrEmpty() ||
                        mUserModel.tel.isNullOrEmpty() || mUserModel.birthday == "null"||
                        mUserModel.city == "null" || mUserModel.tel == "null" ||
                        "${mUserModel.birthday}".contains("未填写")||
                        "${mUserModel.city}".contains("未填写") ||
                        "${mUserModel.tel}".contains("未填写")
                        ){
                        inToActivity()
                    }else{
                        // Saved at once into the table cleared above: inToActivity reads it next,
                        // before an asynchronous insert would have run.
                        mUserModel.save()
                        inToActivity()
                    }
                }
            }

            // On failure the table is not cleared, so routing uses whatever row an earlier login
            // saved.
            override fun error(message: String) {
                inToActivity()
            }

        })
    }

    /**
     * The extra "init" = "initUserInfo" goes only to the setup screen. Both branches finish this
     * activity, so back does not return to login.
     */
    private fun inToActivity(){
        dismissLoadingDialog()
        if (DbflowDataSourceUtils.selectUserModel().isEmpty()){
            val bundle =  Bundle()
            bundle.putString("init","initUserInfo")
            showActivity(UserInfoInitActivity::class.java,bundle)
        }else{
            showActivity(MainActivity::class.java)
        }
        finish()
    }

    private fun wxLogin(){
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, Utils.WXAPPID, true)!!
        api.registerApp(Utils.WXAPPID)
        if (!api.isWXAppInstalled()) {                 //1、判断是否安装微信客户端
            showToast("未安装微信，无法使用")
        } else {
            //微信登录 第二步
            val req = SendAuth.Req()                   //2、发送授权登录信息
            req.scope = "snsapi_userinfo"
            // WeChat returns the state value unchanged with its response. Here it is a fixed
            // value.
            req.state = "wechat_sdk_wyl"
            api.sendReq(req)
        }

    }


    //获取wx_login_code
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventMsg(messageEvent: MessageEvent){
        // Only msgId 2002 is handled; other events are ignored. A null msgContent becomes the text
        // "null" through string interpolation.
        when(messageEvent.msgId){
            2002->{
                Logger.e("wx_login_code received")
                login("${messageEvent.msgContent}")
            }
        }

    }


}
