package com.belmero.yixue.wxapi

import android.app.Activity
import android.os.Bundle
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.AppTest
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * What the WeChat app does on a reply: [resp] in the SDK's own message envelope (MMessageActV2 with the
 * token extra WeChat adds), sent to the app's entry screen, which is then run as the system would.
 */
internal fun <T : Activity> AppTest.wechatReplies(resp: BaseResp, cls: Class<T>): T {
    val extras = Bundle()
    // The reply is written into the extras in the SDK's own format.
    resp.toBundle(extras)
    extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
    val args = MMessageActV2.Args()
    args.targetPkgName = app.packageName
    args.targetClassName = cls.name
    args.bundle = extras
    args.launchMode = 0
    // send returns true only if the entry screen's intent was started.
    assertTrue(MMessageActV2.send(app, args))
    return start(cls, waitForActivity(cls))
}

internal fun AppTest.wechatAuthCode(code: String) =
    wechatReplies(SendAuth.Resp().also { it.code = code; it.state = "wechat_sdk_wyl" }, WXEntryActivity::class.java)

/** The WeChat bridge. */
class WXEntryActivityTest : AppTest() {
    // Collects every MessageEvent posted while registered.
    class Events {
        val got = ArrayList<MessageEvent>()
        @Subscribe fun on(e: MessageEvent) { got.add(e) }
    }

    @Test
    fun authCodeAndPayResultBecomeEvents() {
        val events = Events()
        EventBus.getDefault().register(events)
        // The finally block unregisters even when an assertion fails, so later tests never feed
        // this collector.
        try {
            assertTrue(wechatAuthCode("code-from-wechat").isFinishing)
            val pay = wechatReplies(PayResp().also { it.errCode = BaseResp.ErrCode.ERR_USER_CANCEL }, WXPayEntryActivity::class.java)
            assertTrue(pay.isFinishing)
            // A refused sign-in hands nothing on.
            wechatReplies(SendAuth.Resp().also { it.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED }, WXEntryActivity::class.java)
            // 2002 carries the auth code in its third field, 2001 the pay result code as text (-2
            // is ERR_USER_CANCEL); the refused sign-in adds no third event.
            assertEquals(listOf(MessageEvent(2002, "", "code-from-wechat"), MessageEvent(2001, "", "-2")), events.got)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}
