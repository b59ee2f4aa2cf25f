package com.belmero.yixue.Combination

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.AppTest
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.api.Store

/** Helpers of the combination and friends tests (J14-J16, J18-J20). */
internal object CombSetup {
    /** The view [id] in the newest popup window (PopUtils shows PopupWindows), or null. */
    fun popup(id: Int): View? {
        val g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<*>
        return views.filterIsInstance<View>().asReversed().firstNotNullOfOrNull { it.findViewById<View>(id) }
    }

    fun popupText(id: Int) = (popup(id) as TextView?)?.text?.toString()

    fun popupClick(id: Int) {
        assertTrue(popup(id)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list's rows, laid out. */
    fun rows(a: Activity, id: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Earns coins the way the Mine tab does after a share: the share endpoint (10 U-coins each, 3 a day). */
    fun share(t: AppTest, u: Store.User, times: Int) = repeat(times) {
        val before = u.jifen
        NetRequest.request(ApiService.ApiName.share)
        t.waitFor("share reward") { u.jifen > before }
    }

    /** Stores [u]'s profile in the local DB, as the main screen does after login. */
    fun storeUser(t: AppTest, u: Store.User) {
        DbflowDataSourceUtils.insertUserModel(UserModel(u.id, u.birthday, u.city, u.head, u.name, u.nickname, u.sex, u.tel,
            u.signature, u.yqm, u.yqr, u.jifen))
        t.waitFor("stored user") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.id == u.id }
    }
}
