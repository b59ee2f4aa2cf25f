/*
 * Runs NetRequest, RestClient, CallBack and RestFileClient against the test API server. A reply's
 * Data reaches success, and accid travels as both a header and a form field without being logged.
 * Being offline and server refusals surface as toasts, and Code 4000 opens the profile form.
 * Malformed replies map to fixed error messages, and an upload returns one URL per file.
 */
package com.belmero.yixue.Api

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Activity.Activity.Mime.FeedBackActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.ApiFile.FileCallBack
import com.belmero.yixue.ApiFile.RestFileClient
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.Utils.SPUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWindowManagerImpl
import retrofit2.Call
import retrofit2.Response
import java.io.File

/** The network layer as the screens use it, against the API stand-in. */
class NetRequestTest : AppTest() {
    /**
     * getUserInfo with null params still carries the saved accid.
     */
    @Test
    fun successCarriesDataAndTheAccidGoesAsFieldAndHeader() {
        val u = login()
        NetRequest.request(ApiService.ApiName.getUserInfo, null, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) { result = data }
            override fun error(message: String) { result = "error $message" }
        })
        waitFor("reply") { result != null }
        assertEquals(u.tel, JSON.parseObject(result).getString("tel"))

        // execute() runs the same request synchronously so that its raw OkHttp request can be
        // inspected.
        val raw = RestClient.instance.APIRequest(ApiService.ApiName.getUserInfo).execute().raw()
        assertEquals(u.accid, raw.request().header("accid"))
        val form = raw.request().body() as FormBody
        assertEquals(u.accid, (0 until form.size()).first { form.name(it) == "accid" }.let { form.value(it) })
        assertTrue(ShadowLog.getLogs().none { "${it.msg}".contains(u.accid) }) // neither header nor body is logged
    }

    /**
     * Set by the callback; it stays null until the reply arrives, which is what waitFor polls for.
     */
    private var result: String? = null

    @Test
    fun offlineAndRefusalsReachTheScreensMessage() {
        login()
        val ac = start(FeedBackActivity::class.java)
        ac.findViewById<EditText>(R.id.edt).setText("很好用")
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network is kept so it can be restored after the offline check.
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // With no active network, the commit ends in the connection-failure toast.
        cm.setActiveNetworkInfo(null)
        ac.click(R.id.btn_commit)
        waitForToast("网络连接失败,请检查!")
        cm.setActiveNetworkInfo(online)

        // An accid the server does not know: its refusal's Msg (Code 1002) is what the screen shows.
        SPUtils.setShareString("accid", "no-such-accid")
        ac.click(R.id.btn_commit)
        waitForToast("请先登录")
        // The screen stays open after a refusal.
        assertFalse(ac.isFinishing)
    }

    @Test
    fun code4000OpensTheProfileForm() {
        // friend is a complete user and the signed-in user is not, since login(false) skips
        // birthday, city and phone.
        val friend = login()
        login(false)
        val ac = start(FriendDetailActivity::class.java,
            Intent(app, FriendDetailActivity::class.java).putExtras(Bundle().apply { putString("id", friend.id.toString()) }))
        waitFor("friend detail") { ac.text(R.id.tv_nickname) == friend.displayName() }
        assertEquals("添加", ac.text(R.id.tv_add))
        ac.click(R.id.ll_add)
        // The confirm dialog is a window of its own, so it is looked up among the window manager's
        // views, taking the last one that holds it.
        val confirm = Shadow.extract<ShadowWindowManagerImpl>(ac.windowManager).views
            .last { it.findViewById<View>(R.id.confirm) != null }.findViewById<View>(R.id.confirm)
        assertTrue(confirm.performClick())
        val form = waitForActivity(UserInfoInitActivity::class.java)
        // NEW_TASK being set and the init extra being absent tell this launch apart from
        // first-time setup.
        assertTrue(form.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertFalse(form.hasExtra("init"))
    }

    @Test
    fun oddRepliesEndInTheirErrors() {
        login()
        val call = RestClient.instance.APIRequest(ApiService.ApiName.getUserInfo)
        val got = ArrayList<String>()
        val cb = object : CallBack("test") {
            override fun onError(call: Call<String>, message: String) { got.add("error:$message") }
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "throw") throw JSONException("bad data")
                got.add("ok:$data:$message")
            }
        }
        // Each reply is fed straight into onResponse with no network involved, and the expected
        // list pairs with them in order. Non-JSON text and a JSONException thrown in onSuccess
        // give the parse error. The JSON literal null gives the server error. A null Data arrives
        // as an empty string. A missing Msg is a parse error, and onFailure gives the server
        // error.
        cb.onResponse(call, Response.success("<html>not json</html>"))
        cb.onResponse(call, Response.success("null"))
        cb.onResponse(call, Response.success("""{"Code":1000,"Msg":"m","Data":null}"""))
        cb.onResponse(call, Response.success("""{"Code":1000,"Msg":"m","Data":"throw"}"""))
        cb.onResponse(call, Response.success("""{"Code":1000,"Data":"x"}"""))
        cb.onFailure(call, java.io.IOException("down"))
        assertEquals(listOf("error:接口解析异常!", "error:服务器异常!", "ok::m", "error:接口解析异常!",
            "error:接口解析异常!", "error:服务器异常!"), got)
    }

    @Test
    fun uploadReturnsOneUrlPerFile() {
        // This token is checked below to stay out of the logs.
        SPUtils.setShareString("token", "file-token-1")
        val files = listOf("a.jpg" to byteArrayOf(1, 2, 3), "b.png" to byteArrayOf(9, 8)).map { (n, b) ->
            File(app.cacheDir, n).apply { writeBytes(b) }
        }
        var urls: String? = null
        RestFileClient.instance.upload(files).enqueue(object : FileCallBack("UpImg") {
            override fun onSuccess(paramCall: Call<String>, result: String, msg: String) { urls = result }
            override fun onError(paramCall: Call<String>, error: String) { urls = "error $error" }
        })
        waitFor("upload") { urls != null }
        // The URLs come back comma-separated in file order, so the second one ends in .png.
        val list = urls!!.split(",")
        assertEquals(2, list.size)
        assertTrue(list[1].endsWith(".png"))
        // Downloading the first URL returns exactly the bytes of a.jpg.
        val body = OkHttpClient().newCall(Request.Builder().url(list[0]).build()).execute().body()!!.bytes()
        assertArrayEquals(files[0].readBytes(), body)
        assertTrue(ShadowLog.getLogs().none { "${it.msg}".contains("file-token-1") })
    }
}
