package com.belmero.yixue

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.Utils.SPUtils
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer
import stubs.api.Store
import stubs.chat.ChatServer

/** Base of the app's tests: the stand-in servers on free loopback ports, and helpers to drive screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Port 0 picks a free port. The property must be set before Utils first loads, because
         * baseUrl is read only once.
         */
        val api: ApiServer by lazy {
            ApiServer.start(0).also { System.setProperty("yixue.baseUrl", it.url()) }
        }
        /**
         * Same for the chat server and its url property.
         */
        val chat: Int by lazy {
            ChatServer.start(0).also { System.setProperty("yixue.chatUrl", ChatServer.url()) }
        }
        /**
         * Shared by every test, so openids and phone numbers never repeat.
         */
        private var users = 0
    }

    val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun startServers() {
        // Touching the lazy values starts the servers only the first time.
        api
        chat
        // Granted so screens do not stop at permission requests; a test can revoke one.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE")
    }

    /** A user of the stand-in, logged in on this device; [complete] fills birthday, city and phone. */
    fun login(complete: Boolean = true): Store.User {
        // A fresh openid on every call.
        val u = Store.addUser("test-openid-" + ++users)
        if (complete) {
            // Phone example: with users = 3 this gives 13800001003.
            u.birthday = "1990-05-06 08:30"; u.city = "北京"; u.tel = "1380000" + (1000 + users)
        }
        // The device session, as the app keeps it after a login.
        SPUtils.setShareString("accid", u.accid)
        SPUtils.setShareBoolean("IsLogin", true)
        return u
    }

    /** Runs the main looper until [cond] holds: replies from the servers arrive on other threads. */
    fun waitFor(what: String = "condition", ms: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            // Idle first, so callbacks already posted run before the check.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // Fails after ms, 8 s by default, rather than hanging.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the screen through create, start and resume. The controller is kept so it can
     * be destroyed after the test.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).also { opened.add(it) }.setup().get()

    /** Screens left open would stay on the app's event bus into the next test. */
    @After
    fun closeScreens() = opened.forEach { runCatching { it.destroy() } }

    /** The next activity the app started, or null. */
    fun next(): Intent? = shadowOf(app).nextStartedActivity

    fun waitForActivity(cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor("start of ${cls.simpleName}") {
            var i = next()
            // Skips other started activities. Intents are consumed, so each start is found only
            // once.
            while (i != null && i.component?.className != cls.name) i = next()
            found = i
            i != null
        }
        return found!!
    }

    /**
     * Only the latest toast is compared, so a match that another toast has replaced is missed.
     */
    fun waitForToast(text: String) = waitFor("toast '$text'") { ShadowToast.getTextOfLatestToast()?.toString() == text }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) {
        // performClick returns false for a view with no listener, so this catches an unwired view.
        assertTrue(findViewById<View>(id).performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The view [id] in the newest popup window (PopUtils shows PopupWindows), or null. */
    fun popup(id: Int): View? {
        // Popup windows are outside the activity's view tree, so WindowManagerGlobal's private
        // mViews is read by reflection.
        val g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<*>
        // Newest window first.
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
        // RecyclerView creates rows only after measure and layout. The tall bound lets every row
        // be created.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Earns coins the way the Mine tab does after a share: the share endpoint (10 U-coins each, 3 a day). */
    fun share(u: Store.User, times: Int = 1) = repeat(times) {
        // Because of the daily cap, more than 3 shares in a day would time out waiting for the
        // reward.
        val before = u.jifen
        NetRequest.request(ApiService.ApiName.share)
        waitFor("share reward") { u.jifen > before }
    }

    /** Stores [u]'s profile in the local DB, as the main screen does after login. */
    fun storeUser(u: Store.User) {
        DbflowDataSourceUtils.insertUserModel(UserModel(u.id, u.birthday, u.city, u.head, u.name, u.nickname, u.sex, u.tel,
            u.signature, u.yqm, u.yqr, u.jifen))
        // Returns only once the row reads back.
        waitFor("stored user") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.id == u.id }
    }
}
