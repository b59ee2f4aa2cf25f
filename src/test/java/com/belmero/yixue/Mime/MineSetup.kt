package com.belmero.yixue.Mime

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.AppTest
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import stubs.api.Store

/** Setup for the Mine screens' tests: the profile as the app stores it, and requests made on another user's device. */
internal object MineSetup {
    /** A request to the API stand-in as the user [accid] (another device); gives the reply. */
    fun post(accid: String, path: String, vararg kv: Pair<String, Any>): JSONObject {
        // accid picks the acting user, so the request runs as that user whatever account this
        // device has stored.
        val form = FormBody.Builder().add("accid", accid)
        // Every value is sent as its toString text.
        kv.forEach { form.add(it.first, it.second.toString()) }
        val req = Request.Builder().url(AppTest.api.url() + "api/" + path).post(form.build()).build()
        // A blocking call whose body is parsed as JSON and then closed by use. It fails if there
        // is no body.
        return OkHttpClient().newCall(req).execute().use { JSON.parseObject(it.body()!!.string()) }
    }

    /** Row [i] of a list, laid out tall enough to hold every row. */
    fun row(list: RecyclerView, i: Int): View {
        // An exact 20000 px height lays out every row of the short lists used here.
        // findViewHolderForAdapterPosition gives null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }
}
