/*
 * Receives WeChat's replies and turns them into EventBus posts. Each launch or new intent goes
 * through handle, which hands the intent to the WeChat API with this activity as the handler and
 * then finishes. A sign-in reply is posted only when it was granted, while a payment reply is
 * posted whatever its errCode.
 */
package com.belmero.yixue.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Utils.Utils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat calls back here: a granted sign-in posts its code as MessageEvent 2002, a payment result
 * posts its errCode as MessageEvent 2001. The screen closes at once.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Utils.WXAPPID, false)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest reply.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        try {
            api?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // finish runs even when handleIntent throws, so the screen does not linger.
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        resp ?: return
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp is SendAuth.Resp) {
                EventBus.getDefault().post(MessageEvent(2002, "", resp.code))
            }
            // The errCode is posted as text, so 0 becomes "0".
            ConstantsAPI.COMMAND_PAY_BY_WX -> EventBus.getDefault().post(MessageEvent(2001, "", "${resp.errCode}"))
        }
    }
}
