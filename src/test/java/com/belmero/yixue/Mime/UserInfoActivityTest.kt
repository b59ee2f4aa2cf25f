/*
 * Robolectric tests of the profile-editing screen. The first test follows the avatar path: it taps
 * the avatar, chooses the album, returns a real PNG as the gallery result, and checks that uCrop
 * is started with that file. It then answers as uCrop would, saves, and checks the toast, the
 * uploaded head address and the stored user row. The second test presses save with one field
 * missing at a time and reads each validation toast, then fills the last field and saves without a
 * picture. Both tests assert on the user object returned by login, which the screen updates when
 * it saves.
 */
package com.belmero.yixue.Mime

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.belmero.yixue.Activity.Activity.Mime.UserInfoActivity
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Editing the profile. */
class UserInfoActivityTest : AppTest() {
    /**
     * Looks in the latest popup window Robolectric recorded for the app, so a popup must already
     * be showing; an id that is not in it gives null, and the click then throws.
     */
    private fun popupTap(id: Int) {
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
    }

    /**
     * Returns the text of the latest toast, which is how each missing field's message is read; it
     * is null if no toast has been shown yet.
     */
    private fun Activity.save(): String? {
        click(R.id.tv_save)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun albumPictureIsCroppedThenUploadedAndTheProfileStored() {
        val u = login()
        // Sex 2 is shown as "女" once the screen opens, as the next assertion checks.
        u.name = "张三"; u.sex = 2
        storeUser(u)
        val ac = start(UserInfoActivity::class.java)
        assertEquals("女", ac.text(R.id.tv_sex))
        ac.click(R.id.iv_avatar)
        popupTap(R.id.album)
        // Pops the next recorded start-for-result, so these reads must follow the order in which
        // the screen starts activities.
        val pick = shadowOf(ac).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // the gallery hands back a picture
        val picked = File(app.cacheDir, "picked.png")
        // A real decodable picture is written so the crop and upload steps have actual bytes to
        // work with.
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        picked.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the gallery result carrying the file URI; the screen forwards that same URI to
        // uCrop as its input, as checked below.
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(ac).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))

        // uCrop writes the square picture where it was asked to and answers with its address
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // UCropActivity is never run here, so the test writes the cropped file at the output path
        // the screen chose, then reports success the way uCrop does.
        File(out.path!!).writeBytes(picked.readBytes())
        shadowOf(ac).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        ac.click(R.id.tv_save)
        // Saving uploads before the screen closes, so the test polls for isFinishing instead of
        // checking right away.
        waitFor("saved and closed") { ac.isFinishing }
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast())
        // The head value is passed as the failure message so a wrong address shows what was
        // stored.
        assertTrue(u.head, u.head.startsWith(api.url() + "uploads/"))
        waitFor("stored head") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.head == u.head }
        assertEquals(2, u.sex)
    }

    @Test
    fun eachEmptyFieldHasItsMessageAndAFilledFormSavesWithoutAPicture() {
        val u = login(false)
        storeUser(u)
        val ac = start(UserInfoActivity::class.java)
        // The user from login(false) has an empty name, so the name check fails first.
        assertEquals("请输入姓名", ac.save())
        ac.findViewById<EditText>(R.id.edt_name).setText("李四")
        assertEquals("请选择性别", ac.save())
        ac.click(R.id.tv_sex)
        popupTap(R.id.sure)
        assertEquals("男", ac.text(R.id.tv_sex))
        assertEquals("请选择生辰", ac.save())
        ac.click(R.id.tv_birthday)
        popupTap(R.id.sure)
        assertEquals("请选择出生地", ac.save())
        // Code 2003 is the event the city picker posts; posting it directly skips opening the
        // picker.
        EventBus.getDefault().post(MessageEvent(2003, "上海", ""))
        // The nickname is cleared explicitly so that its check is reached only after every earlier
        // field passes.
        ac.findViewById<EditText>(R.id.edt_nickname).setText("")
        assertEquals("请输入昵称", ac.save())
        assertFalse(ac.isFinishing)

        ac.findViewById<EditText>(R.id.edt_nickname).setText("小李")
        ac.click(R.id.tv_save)
        waitFor("saved and closed") { ac.isFinishing }
        // Sex 1 comes from the wheel's default "男", the birthday is whatever the wheel showed, and
        // head stays "" because no picture was chosen.
        assertEquals(listOf("小李", "李四", 1, "上海", ac.text(R.id.tv_birthday), ""),
            listOf(u.nickname, u.name, u.sex, u.city, u.birthday, u.head))
        waitFor("stored city") { DbflowDataSourceUtils.selectUserModel().firstOrNull()?.city == "上海" }
    }
}
