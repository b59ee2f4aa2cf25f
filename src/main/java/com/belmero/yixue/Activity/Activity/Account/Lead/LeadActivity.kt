/*
 * Shows a four-page image guide and signs the user in through WeChat. Tapping the start button,
 * which is visible only on the last page, sends a WeChat auth request. A main-thread EventBus
 * event with msgId 2002 then hands back a code, which login() posts to the server. A successful
 * login stores accid and the IsLogin flag, then getUserInfo() picks either the profile-setup
 * screen or the main screen, and this activity finishes either way. The back key goes through a
 * two-press exit check.
 */
package com.belmero.yixue.Activity.Activity.Account.Lead

import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Account.AgreeActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.Utils.SPUtils
import com.belmero.yixue.Utils.Utils
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 引导页
 */
class LeadActivity : BaseActivity() {

    /**
     * 退出
     */
    private var mExitTime: Long = 0
    /**
     * Window in milliseconds for the second back press. For example, a press 1500 ms after the
     * last one exits, while a press 2500 ms after it only shows the toast again and restarts the
     * window.
     */
    private val INTERVAL = 2000
    private fun exit() {
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            // 大于2000ms则认为是误操作，使用Toast进行提示
            showToast("再按一次退出程序")
            // 并记录下本次点击“返回键”的时刻，以便下次进行判断
            mExitTime = System.currentTimeMillis()
        } else {
            // 小于2000ms则认为用户确实希望退出程序-调用System.exit()方法进行退出
            finish()
            // After finish(), the whole process is ended, not only this screen.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }


    /**
     * Runs right after login succeeds. A request error still sends the user on to the main screen,
     * so only a successful reply can lead to profile setup.
     */
    private fun getUserInfo() {
        NetRequest.request(ApiService.ApiName.getUserInfo, null, object : NetRequest.NetCallBack {

            override fun success(data: String, message: String) {
                var userModel: UserModel? = JSON.parseObject(data, UserModel::class.java)
                // A missing reply, or a blank or placeholder-text birthday, city or phone, counts
                // as an unfinished profile. For example, a city that is set with an empty tel
                // still gives flag 1.
                if (userModel == null || userModel.birthday.isNullOrEmpty() || userModel.city.isNullOrEmpty() || userModel.tel.isNullOrEmpty()||userModel.birthday.toString().contains("未填写")||userModel.city.toString().contains("未填写")||userModel.tel.toString().contains("未填写")) {
                    inToActivity(flag = 1)
                } else {
                    inToActivity(flag = 2)
                }

            }

            override fun error(message: String) {
                inToActivity(flag = 2)
            }
        })
    }


    /**
     * Flag 1 opens UserInfoInitActivity with init=initUserInfo, and any other value opens
     * MainActivity. Both paths finish this activity, so back cannot return to the guide.
     */
    private fun inToActivity(flag: Int) {
        //flag == 1 用户基础信息未初始化
        if (flag == 1) {
            var bundle = Bundle()
            bundle.putString("init", "initUserInfo")
            showActivity(UserInfoInitActivity::class.java, bundle)
        } else {
            showActivity(MainActivity::class.java)
        }
        finish()
    }


    /**
     * Filled only by initViewPager. Its size also decides which page reveals the start button.
     */
    private var imageIdList = java.util.ArrayList<Int>()
    private var viewList = java.util.ArrayList<View>()

    private fun initOnClick() {
        // The start button is the only thing that begins the WeChat sign-in.
        findViewById<LinearLayout>(R.id.ll_start).setOnClickListener {
            wxLogin()
        }

        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            showActivity(AgreeActivity::class.java)
        }
    }


    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        // Four pages, so the start button appears at position 3.
        imageIdList.add(R.mipmap.image_lead_1)
        imageIdList.add(R.mipmap.image_lead_2)
        imageIdList.add(R.mipmap.image_lead_3)
        imageIdList.add(R.mipmap.image_lead_4)
        //1.为ViewPager准备数据
        //1.1.数据源,一组图片id
        //1.2.需要循环结构展示多个ImageView
        val params = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        for (i in imageIdList.indices) {
            val imageView = ImageView(this)
            // The same params object is shared by every page view.
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageResource(imageIdList[i])
            viewList.add(imageView)
        }
        //2.为ViewPager准备适配器
        val adapter = LeadAdapter(viewList)
        //3.为ViewPager绑定适配器
        findViewById<ViewPager>(R.id.guide_vp).adapter = adapter
        //4.当索引为第N页时,"开始"按钮显示
        findViewById<ViewPager>(R.id.guide_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Shows the start button only on the last page and hides it again when the user
                // swipes back.
                if (position == imageIdList.size - 1) {
                    findViewById<LinearLayout>(R.id.ll_start).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_start).visibility = View.GONE
                }
            }

        })
    }

    /**
     * The loading dialog stays up for the request, and both callbacks dismiss it. The reply data
     * is stored as accid before the profile check runs.
     */
    private fun login(code: String) {
        showLoadingDialog()
        val map: MutableMap<String, Any> = mutableMapOf()
        map["Code"] = code
        NetRequest.request(ApiService.ApiName.login, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                SPUtils.setShareString("accid", data)
                SPUtils.setShareBoolean("IsLogin", true)
                getUserInfo()
            }

            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
        })

    }

    private fun wxLogin() {
        // registerApp runs before the install check and before sendReq.
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(this, Utils.WXAPPID, true)!!
        //利用IWXAPI这个类去注册appKey,用来判断是否安装微信客户端。
        iwxapi.registerApp(Utils.WXAPPID)
        //判断有木有安装微信客户端
        if (!iwxapi.isWXAppInstalled) {
            showToast("未安装微信，无法使用")
        } else {
            //点击发包含上述参数的广播到微信收，由微信处理。
            val req = SendAuth.Req()
            // Requests the user-info scope, and the state string is sent along with the request.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_wyl"
            iwxapi.sendReq(req)
        }
    }


    /**
     * Only msgId 2002 is handled, and other ids are ignored. Its msgContent is used as the auth
     * code for login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventMsg(messageEvent: MessageEvent) {
        when (messageEvent.msgId) {
            2002 -> {
                Logger.e("wx_login_code received")
                login(messageEvent.msgContent.toString())
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        initOnClick()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back never reaches super.onKeyDown here. Instead, exit() chooses between the toast and
        // quitting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_lead
    }


}
