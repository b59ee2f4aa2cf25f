/*
 * Starts Alipay and WeChat payments from payment data strings and reports the Alipay outcome to a
 * callback. aliPay runs the blocking SDK call on a new thread and posts the result map to
 * mHandler, which turns resultStatus into a success or error call. The callback is one shared
 * field, so a second aliPay call made before the first result arrives replaces the first caller's
 * callback. weChatPay builds a PayReq from the JSON and sends it synchronously.
 */
package com.belmero.yixue.Utils.WeChatAliPayUtils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.alipay.sdk.app.PayTask
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.Utils.Utils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

object PayUtils {

    /**
     * The callback is stored before the thread starts, so it is already set when the handler
     * receives the result; passing null means the result is only logged.
     */
    fun aliPay(aliPayData: String, ac: BaseActivity, callBack: AliPayCallBack? = null) {
        aliPayCallBack = callBack
        // PayTask.payV2 blocks until the user leaves the Alipay screen, so it runs off the calling
        // thread and hands its result back through mHandler.
        Thread(Runnable {
            val alipay = PayTask(ac)
            //调用支付接口获取支付结果，true会弹出集成环境界面
            val result = alipay.payV2(aliPayData, true)
            Log.e("alipayresult:", "alipayresult:$result")
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }).start()
    }


    fun weChatPay(wechatPayData: String, ac: BaseActivity) {
        try {
            // A missing key makes getString throw a JSONException, which lands in the catch below,
            // so no request is sent unless all seven fields are present.
            val json = JSONObject(wechatPayData)
            //获取APPid
            val appid = json.getString("appid")
            //商户号
            val param_key_partnerid = json.getString("partnerid")
            //预支付网关
            val param_key_prepayid = json.getString("prepayid")
            val param_key_package = json.getString("package")
            //随机值
            val param_key_noncestr = json.getString("noncestr")
            //时间戳
            val param_key_timestamp = json.getString("timestamp")
            //签名
            val param_key_sign = json.getString("sign")
            val appId = Utils.WXAPPID
            val msgApi: IWXAPI = WXAPIFactory.createWXAPI(ac, appId, true)
            // 将该app注册到微信
            msgApi.registerApp(appId)
            val request = PayReq()
            request.appId = appid
            request.partnerId = param_key_partnerid
            request.prepayId = param_key_prepayid
            request.packageValue = param_key_package
            request.nonceStr = param_key_noncestr
            request.timeStamp = param_key_timestamp
            request.sign = param_key_sign
            msgApi.sendReq(request)
        } catch (e: Exception) {
            ac.showToast("支付参数错误！")
            e.printStackTrace()
        }
    }


    interface AliPayCallBack {
        /**
         * 支付成功的回调
         */
        fun onAliPaySuccess()

        /**
         * 支付失败的回调
         */
        fun onAliPayError(resultInfo: String, resultStatus: String, message: String)
    }

    /**
     * Set by aliPay and cleared by the handler after it reports a result, so each callback
     * receives at most one answer.
     */
    private var aliPayCallBack: AliPayCallBack? = null

    /**
     * 支付宝支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // The Handler is created when this object is first used and delivers messages on that
        // thread's Looper, so the callback runs there rather than on the payment thread.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val payResult = msg.obj as Map<String, String>
                    val alipayResult = AliPayResult(payResult)
                    val resultInfo = alipayResult.result// 同步返回需要验证的信息
                    val resultStatus = alipayResult.resultStatus
                    val memo = alipayResult.memo

                    // Only "9000" counts as success; any other value, for example "6001", goes to
                    // onAliPayError with the raw result, status and memo.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        aliPayCallBack?.onAliPaySuccess()

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败

                        aliPayCallBack?.onAliPayError(resultInfo, resultStatus, memo)
                    }
                    // The payment has its answer, so its screen is no longer held here.
                    aliPayCallBack = null
                }

                else -> {
                }
            }
        }
    }
}
