package com.belmero.yixue.Utils

import android.app.Activity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareUtils {
    /**
     * Shares a web page to WeChat: scene 0 a chat, 1 Moments. The page is sent without a thumbnail,
     * so logoUrl is not fetched.
     */
    @Suppress("UNUSED_PARAMETER")
    fun share(activity: Activity, scene: Int, title: String, content: String, logoUrl: String, url: String) {
        // The page is sent with no thumbnail, so logoUrl is never fetched.
        val msg = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url })
        msg.title = title
        msg.description = content
        val req = SendMessageToWX.Req()
        // The transaction only has to differ per request, and the millisecond timestamp does that
        // for one user.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        // Only 1 selects Moments; 0 and any other value go to a chat.
        req.scene = if (scene == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        // The true argument asks the SDK to check the app signature.
        val api = WXAPIFactory.createWXAPI(activity, Utils.WXAPPID, true)
        api.registerApp(Utils.WXAPPID)
        api.sendReq(req)
    }
}
