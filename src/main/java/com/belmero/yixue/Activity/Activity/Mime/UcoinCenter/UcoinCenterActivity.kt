/*
 * Shows the signed-in user's U-coin balance from the local database, a server-fetched list of
 * purchasable packages, and the reward per successful invitation. Tapping a package that still has
 * a positive count opens a pay-method popup, and the choice (1 WeChat, 2 Alipay) goes to
 * createPayOrder, which passes the server's order payload to the matching pay SDK. An Alipay
 * result comes back through its callback, while a WeChat result arrives as a MessageEvent with
 * msgId 2001 in a main-thread @Subscribe method. A successful payment on either path ends in
 * getUserInfoToSave, which refetches the user, stores it and redraws the header. payList is shared
 * with the adapter and is refilled on each load.
 */
package com.belmero.yixue.Activity.Activity.Mime.UcoinCenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Adapter.PayListAdapter
import com.belmero.yixue.Adapter.PayListModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils
import com.belmero.yixue.Utils.WeChatAliPayUtils.PayUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UcoinCenterActivity : BaseActivity() {
    override fun initLayoutId(): Int {
        return R.layout.activity_ucoin_center
    }

    /**
     * After the status bar is set up, listeners are wired, the list and header are built and the
     * package list is requested, and then the invitation reward text is fetched.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init()
        Back.setHeaderActivity(this, findViewById(R.id.tv_action_bar))
        initOnClick()
        init()
        getShareGetUcoin()
    }

    private fun initOnClick() {
        findViewById<ImageView>(R.id.iv_bar_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            // The share popup carries Utils.shareUrl as its link.
            PopUtils.popShare(this, "无忧庐", "快来加入我们吧", Utils.shareUrl)
        }

        findViewById<TextView>(R.id.tv_ucoin_record).setOnClickListener {
            showActivity(UcoinCenterHistoryActivity::class.java)
        }
    }

    private var payListAdapter: PayListAdapter? = null
    /**
     * The adapter holds this same list instance, so it must only be mutated in place and followed
     * by notifyDataSetChanged, never reassigned.
     */
    private val payList = arrayListOf<PayListModel>()
    private fun init() {
        payListAdapter = PayListAdapter(this, payList, object : PayListAdapter.CallBack {
            override fun onClick(position: Int) {
                // count is the remaining number of purchases; 0 or less shows a toast instead of
                // opening the pay popup.
                val count = payList[position].count!!
                if (count <= 0) {
                    showToast("您已购买超次了！")
                } else {
                    PopUtils.popPay(this@UcoinCenterActivity, object : PopUtils.PayCallBack {
                        override fun onAliPay() {
                            // Alipay sends payway 2 and WeChat sends 1, the same codes
                            // createPayOrder branches on; the package id goes out as a string.
                            createPayOrder("${payList[position].id}", 2)
                        }

                        override fun onWechatPay() {
                            createPayOrder("${payList[position].id}", 1)
                        }
                    })
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_data_list).layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_data_list).adapter = payListAdapter
        // The list is still empty here, so rows only appear once getPayList succeeds.
        payListAdapter?.notifyDataSetChanged()
        initUserInfo()
        getPayList()
    }

    @SuppressLint("SetTextI18n")
    private fun initUserInfo() {
        // Only the first stored user row is used; with no rows only the logo avatar is set.
        val userModels = DbflowDataSourceUtils.selectUserModel()
        if (userModels.isNotEmpty()) {
            if (!userModels[0].head.isNullOrEmpty()) {
                ImageLoaderManager.loadCircleImage(this, userModels[0].head, findViewById(R.id.iv_avatar))
            } else {
                ImageLoaderManager.loadCircleMipmapImage(this, R.mipmap.logo, findViewById(R.id.iv_avatar))
            }
            findViewById<TextView>(R.id.tv_name).text = userModels[0].name
            // sex goes through a string template before toInt, so a null sex becomes "null" and
            // toInt throws NumberFormatException; values other than 1 or 2 leave the icon
            // unchanged.
            when ("${userModels[0].sex}".toInt()) {
                1 -> findViewById<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.icon_man)
                2 -> findViewById<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.icon_woman)
            }
            // A jifen of 120 displays as "120枚".
            findViewById<TextView>(R.id.tv_count).text = "${userModels[0].jifen}枚"
        } else {
            ImageLoaderManager.loadCircleMipmapImage(this, R.mipmap.logo, findViewById(R.id.iv_avatar))
        }
    }

    private fun getPayList() {
        val map: MutableMap<String, Any> = mutableMapOf()
        NetRequest.request(ApiService.ApiName.getPayList, map, object : NetRequest.NetCallBack {

            override fun success(data: String, message: String) {
                // The list is cleared before parsing, so a null or empty response leaves an empty
                // list rather than stale rows.
                payList.clear()
                payListAdapter?.notifyDataSetChanged()
                val list = JSON.parseArray(data, PayListModel::class.java)
                if ((list != null) && list.isNotEmpty()) {
                    payList.addAll(list)
                    payListAdapter?.notifyDataSetChanged()
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }


    /**
     * The server response's "data" field is stringified and handed unchanged to the pay SDK as the
     * order payload.
     */
    fun createPayOrder(payid: String, payway: Int) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["payway"] = payway
        map["payid"] = payid
        NetRequest.request(ApiService.ApiName.createOrder, map, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // Any payway other than 1 takes the Alipay branch.
                if (payway == 1) {
                    PayUtils.weChatPay("${JSON.parseObject(data).get("data")}", this@UcoinCenterActivity)
                } else {
                    PayUtils.aliPay("${JSON.parseObject(data).get("data")}", this@UcoinCenterActivity, object : PayUtils.AliPayCallBack {
                        override fun onAliPayError(resultInfo: String, resultStatus: String, errorMessage: String) {
                            showToast(errorMessage)
                        }

                        override fun onAliPaySuccess() {
                            // Only Alipay reports success here; a WeChat result is handled in
                            // getEventBusMessage.
                            getUserInfoToSave()
                        }
                    })
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
                // A failed order request closes the whole screen after the toast.
                finish()
            }
        })
    }

    /**
     * Called after a successful payment to refresh the balance: it fetches the user, stores them
     * locally and then rebuilds the header from the database, so the new balance is shown. The
     * toast appears even when parsing yields null and nothing is stored.
     */
    fun getUserInfoToSave() {
        NetRequest.request(ApiService.ApiName.getUserInfo, null, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                showToast("编辑成功")
                val userModel = JSON.parseObject(data, UserModel::class.java)
                if (userModel != null) {
                    DbflowDataSourceUtils.insertUserModel(userModel)
                    initUserInfo()
                }
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessage(messageEvent: MessageEvent) {
        val msgid = messageEvent.msgId
        // Events without a msgId are ignored.
        if (msgid != null) {
            // 2001: payment result, content is the pay result code
            if (msgid == 2001) {
                // The content is converted with toInt after templating; codes other than -2, -1
                // and 0 are ignored.
                when ("${messageEvent.msgContent}".toInt()) {
                    -2 -> {
                        showToast("支付取消 ")
                    }
                    -1 -> {
                        showToast("支付失败")
                    }
                    0 -> {
                        showToast("支付成功")
                        // Only code 0 refreshes the stored user and balance.
                        getUserInfoToSave()
                    }
                }
            }
        }
    }

    private fun getShareGetUcoin() {
        val map: MutableMap<String, Any> = mutableMapOf()
        NetRequest.request(ApiService.ApiName.getShareGetUcoin, map, object : NetRequest.NetCallBack {

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                // If the response lacks "Point", the template prints "null" in the hint.
                val point = JSON.parseObject(data).get("Point")
                findViewById<TextView>(R.id.tv_hint2).text = ("2.每邀请成功一位用户可获得${point}枚U币")
            }

            override fun error(errorMsg: String) {
                showToast(errorMsg)
            }
        })
    }


}
