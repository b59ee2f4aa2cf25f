/*
 * Exercises PopUtils popups through the screens that open them. A shown popup is found among the
 * views of the activity's window manager, so a popup that has closed can be reported as absent.
 * The tests cover the sex and birthday wheels and the skip dialog on the init form, and the time,
 * date and one-button popups called directly on the feedback screen. They also cover the invite
 * and pay choosers in the coin center, the camera and album chooser with its hand-off to crop, and
 * the coin-cost popup on a friend's page. Several checks read the window alpha, which is lowered
 * while a popup is up and set back to 1.0 afterwards.
 */
package com.belmero.yixue.Utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Activity.Activity.Mime.FeedBackActivity
import com.belmero.yixue.Activity.Activity.Mime.UcoinCenter.UcoinCenterActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoActivity
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.itheima.wheelpicker.WheelPicker
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The popups, opened from the screens that use them. */
class PopUtilsTest : AppTest() {
    /** The shown popup window holding a view with [id], or null. */
    private fun Activity.popup(id: Int): View? =
        Shadow.extract<ShadowWindowManagerImpl>(windowManager).views
            .lastOrNull { it !== window.decorView && it.findViewById<View>(id) != null }

    /**
     * The !! fails the test when no shown popup holds the id, so this is used only where the popup
     * must exist.
     */
    private fun <T : View> Activity.inPopup(id: Int): T = popup(id)!!.findViewById(id)

    /**
     * performClick returns true only when a click listener ran, which the assertion requires.
     */
    private fun Activity.tapPopup(id: Int) {
        assertTrue(inPopup<View>(id).performClick())
        waitFor { true }
    }

    /** Taps the wheel one item below its middle, as a user picking the next entry. */
    private fun WheelPicker.tapNext() {
        // One row of the wheel is taken as 18sp times 2.2; at a scale of 1 that is 39.6, truncated
        // to 39 px.
        val item = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics) * 2.2f).toInt()
        val t = SystemClock.uptimeMillis()
        // One row below the middle is where the entry after the selected one sits.
        val y = height / 2f + item
        // A down and an up at the same point 50 ms apart form a tap rather than a drag.
        onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
    }

    @Test
    fun profileFormWheelsReturnThePickedValues() {
        login(false)
        val ac = start(UserInfoInitActivity::class.java, Intent(app, UserInfoInitActivity::class.java).putExtra("init", "init"))
        ac.click(R.id.tv_sex)
        // The sex popup dims the window to 0.5, and it is back to 1.0 once the popup closes.
        assertEquals(0.5f, ac.window.attributes.alpha)
        // Position 1 is "女", as the text after confirming shows.
        ac.inPopup<WheelPicker>(R.id.data_1).setSelectedItemPosition(1)
        ac.tapPopup(R.id.sure)
        assertEquals("女", ac.text(R.id.tv_sex))
        assertNull(ac.popup(R.id.sure))
        assertEquals(1.0f, ac.window.attributes.alpha)

        // Birthday: February of a leap year offers its 29th day once the month wheel is turned to it.
        ac.click(R.id.tv_birthday)
        // The year index is the year minus 1910, so 114 selects 2024.
        ac.inPopup<WheelPicker>(R.id.data_1).setSelectedItemPosition(2024 - 1910)
        val month = ac.inPopup<WheelPicker>(R.id.data_2)
        month.setSelectedItemPosition(0)
        // Only the tap, a user action, is relied on to make the day wheel follow the month; the
        // month setter alone is not.
        month.tapNext()
        assertEquals(1, month.currentItemPosition)
        // Position 40 is beyond February, and the result shows day 29, the last day of February
        // 2024.
        ac.inPopup<WheelPicker>(R.id.data_3).setSelectedItemPosition(40)
        // Hour 7 and minute 5 come out zero-padded as "07:05".
        ac.inPopup<WheelPicker>(R.id.data_4).setSelectedItemPosition(7)
        ac.inPopup<WheelPicker>(R.id.data_5).setSelectedItemPosition(5)
        ac.tapPopup(R.id.sure)
        assertEquals("2024-02-29 07:05", ac.text(R.id.tv_birthday))

        // Skip: the right button ("完成信息") only closes, the left one ("继续跳过") goes on to the main screen.
        ac.click(R.id.tv_jump)
        assertEquals("完成信息", ac.inPopup<TextView>(R.id.confirm).text.toString())
        assertEquals("继续跳过", ac.inPopup<TextView>(R.id.cancel).text.toString())
        // The confirm button only closes the dialog; next() being null shows that no activity was
        // started.
        ac.tapPopup(R.id.confirm)
        assertNull(ac.popup(R.id.confirm))
        assertNull(next())
        ac.click(R.id.tv_jump)
        // The cancel button leads on to MainActivity.
        ac.tapPopup(R.id.cancel)
        waitForActivity(MainActivity::class.java)
    }

    @Test
    fun timeAndDateWheelsPadAndOneButtonDialogConfirms() {
        val ac = start(FeedBackActivity::class.java)
        var picked = ""
        val cb = object : PopUtils.TimeCallBack {
            override fun confrim(time: String) { picked = time }
        }
        // Called directly, the picker reports its result through the callback's confrim method.
        PopUtils.popHS(ac, cb)
        ac.inPopup<WheelPicker>(R.id.data_1).setSelectedItemPosition(7)
        ac.inPopup<WheelPicker>(R.id.data_2).setSelectedItemPosition(5)
        ac.tapPopup(R.id.sure)
        assertEquals("07:05", picked)

        PopUtils.popYMD(ac, cb)
        // The index 2023 - 1910 selects 2023, a non-leap year.
        ac.inPopup<WheelPicker>(R.id.data_1).setSelectedItemPosition(2023 - 1910)
        val month = ac.inPopup<WheelPicker>(R.id.data_2)
        month.setSelectedItemPosition(0)
        month.tapNext()
        // Day index 30 ends as "2023-02-28", so the day is held to February's 28 days.
        ac.inPopup<WheelPicker>(R.id.data_3).setSelectedItemPosition(30)
        ac.tapPopup(R.id.sure)
        assertEquals("2023-02-28", picked)

        var confirmed = false
        // With these arguments the title and the cancel button are hidden, even though a title
        // string is passed.
        PopUtils.popOneBtn(ac, false, "标题", "只有一个按钮", object : PopUtils.BtnCallBack {
            override fun confirm() { confirmed = true }
            override fun cancel() {}
        })
        assertEquals(View.GONE, ac.inPopup<View>(R.id.hint_title).visibility)
        assertEquals(View.GONE, ac.inPopup<View>(R.id.cancel).visibility)
        assertEquals("只有一个按钮", ac.inPopup<TextView>(R.id.hint_content).text.toString())
        ac.tapPopup(R.id.confirm)
        assertTrue(confirmed)
    }

    @Test
    fun shareShowsTheInviteCodeAndPayChooserOffersBothWays() {
        val u = login()
        // The stored user carries the invite code that the share popup is expected to show.
        DbflowDataSourceUtils.insertUserModel(UserModel(name = "测试", sex = 1, yqm = u.yqm, jifen = 0))
        waitFor("stored user") { DbflowDataSourceUtils.selectUserModel().isNotEmpty() }
        val ac = start(UcoinCenterActivity::class.java)
        ac.click(R.id.tv_code)
        assertEquals(u.yqm, ac.inPopup<TextView>(R.id.yqm).text.toString())
        // No WeChat app here: the share request goes out unanswered and the popup closes.
        ac.tapPopup(R.id.ll_wechat)
        // The share popup closes even though no reply arrives, and the window alpha is restored.
        assertNull(ac.popup(R.id.ll_wechat))
        assertEquals(1.0f, ac.window.attributes.alpha)

        val list = ac.findViewById<RecyclerView>(R.id.rv_data_list)
        // The list must have both items and laid-out children before its first row can be tapped.
        waitFor("price list") { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        assertTrue(list.getChildAt(0).findViewById<View>(R.id.ll_main).performClick())
        waitFor { true }
        assertTrue(ac.popup(R.id.ll_ali_pay) != null)
        // The pay chooser dims the window to 0.3, not the 0.5 used by the wheels.
        assertEquals(0.3f, ac.window.attributes.alpha)
        ac.tapPopup(R.id.tv_cancel)
        assertNull(ac.popup(R.id.ll_wechat_pay))
    }

    @Test
    fun photoChooserHandsTheCameraAProviderUri() {
        login()
        val ac = start(UserInfoActivity::class.java)
        ac.click(R.id.iv_avatar)
        ac.tapPopup(R.id.photograph)
        assertNull(ac.popup(R.id.photograph))
        // waitForAction skips other started intents until the camera capture intent appears.
        val camera = waitForAction(MediaStore.ACTION_IMAGE_CAPTURE)
        val out = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", out.scheme)
        // The output URI uses the app's provider authority, not a file URI.
        assertEquals("com.belmero.yixue.provider", out.authority)
        // the camera writes to EXTRA_OUTPUT and answers without an intent: cropping starts from that file
        shadowOf(ac).receiveResult(camera, Activity.RESULT_OK, null)
        val crop = waitForActivity(UCropActivity::class.java)
        val input = crop.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!
        // Crop reads a file with the same name the camera was given, and the next assertion checks
        // that this file exists.
        assertEquals(out.lastPathSegment, input.lastPathSegment)
        assertTrue(File(input.path!!).exists())

        ac.click(R.id.iv_avatar)
        ac.tapPopup(R.id.album)
        // Choosing the album asks for a pick from external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, waitForAction(Intent.ACTION_PICK).data)
    }

    @Test
    fun coinCostPopupShowsPriceAndBalance() {
        // The first login's user is the friend; the user from the second login opens the friend's
        // page.
        val friend = login()
        login()
        val ac = start(FriendDetailActivity::class.java,
            Intent(app, FriendDetailActivity::class.java).putExtras(Bundle().apply { putString("id", friend.id.toString()) }))
        waitFor("friend detail") { ac.text(R.id.tv_nickname) == friend.displayName() }
        assertEquals("添加", ac.text(R.id.tv_add))
        ac.click(R.id.ll_look)
        ac.click(R.id.ll_look_yy)
        waitFor("cost popup") { ac.popup(R.id.tv_score) != null }
        assertEquals("无忧合-姻缘", ac.inPopup<TextView>(R.id.tv_title).text.toString())
        // The cost is 20 while the balance is 0.
        assertEquals("本次使用U币：20", ac.inPopup<TextView>(R.id.tv_score).text.toString())
        assertEquals("U币剩余：0", ac.inPopup<TextView>(R.id.tv_money).text.toString())
        ac.tapPopup(R.id.iv_del)
        assertNull(ac.popup(R.id.tv_score))
        // Closing with iv_del must not show the insufficient-coins toast, even though the balance
        // is below the cost.
        assertTrue(ShadowToast.getTextOfLatestToast()?.toString() != "U币不足，请分享或充值")
    }

    /**
     * Each next() call removes an intent, so any intents skipped while searching for the action
     * are gone for later checks.
     */
    private fun waitForAction(action: String): Intent {
        var found: Intent? = null
        waitFor("intent $action") {
            var i = next()
            while (i != null && i.action != action) i = next()
            found = i
            i != null
        }
        return found!!
    }
}
