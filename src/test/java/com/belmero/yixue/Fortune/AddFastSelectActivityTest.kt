/*
 * Runs one saved person through adding, editing and deleting on AddFastSelectActivity. Each time,
 * the edit screen is reached through the edit icon of the first row in FortuneSelectActivity's
 * quick-query list. list() waits until the list shows either rows or its empty hint, so it serves
 * both before and after the delete. confirm() clears recorded toasts before tapping, so an earlier
 * toast with the same text cannot satisfy the wait.
 */
package com.belmero.yixue.Fortune

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belmero.yixue.Activity.Activity.Fortune.AddFastSelectActivity
import com.belmero.yixue.Activity.Activity.Fortune.FortuneSelectActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class AddFastSelectActivityTest : AppTest() {
    /** The quick-query list as FortuneSelectActivity shows it, once loaded. */
    private fun list(): FortuneSelectActivity {
        val q = start(FortuneSelectActivity::class.java)
        q.click(R.id.tv_fast_select)
        waitFor("quick list") { rows(q, R.id.rv_data_list).isNotEmpty() || q.findViewById<View>(R.id.tv_hint).isShown }
        return q
    }

    private fun editFirst(): AddFastSelectActivity {
        rows(list(), R.id.rv_data_list)[0].findViewById<View>(R.id.iv_edit).performClick()
        // The intent the edit icon started is taken and launched for real, so the edit screen
        // opens with the row's data.
        return start(AddFastSelectActivity::class.java, waitForActivity(AddFastSelectActivity::class.java))
    }

    private fun confirm(a: AddFastSelectActivity, toast: String) {
        ShadowToast.reset()
        a.click(R.id.tv_confirm)
        waitForToast(toast)
    }

    @Test
    fun addEditAndDeleteAPerson() {
        login()
        val add = start(AddFastSelectActivity::class.java)
        confirm(add, "请先完善信息~")
        // fill() comes from FortuneSelectActivityTest and types the name, accepts the wheel
        // birthday and sends the city event.
        fill(add, "孙七", birthday = true, city = "成都")
        confirm(add, "添加成功")
        assertTrue(add.isFinishing)

        val edit = editFirst()
        assertEquals("孙七", edit.text(R.id.edt_name))
        assertEquals("成都", edit.text(R.id.tv_birthplace))
        // A blank name is refused on edit just as on add.
        edit.findViewById<EditText>(R.id.edt_name).setText("")
        confirm(edit, "请先完善信息~")
        edit.findViewById<EditText>(R.id.edt_name).setText("孙八")
        confirm(edit, "编辑成功")
        assertTrue(edit.isFinishing)

        val del = editFirst()
        assertEquals("孙八", del.text(R.id.edt_name))
        // In edit mode the header's right button reads delete; tv_right is looked up inside
        // ll_header.
        val right = del.findViewById<View>(R.id.ll_header).findViewById<TextView>(R.id.tv_right)
        assertEquals("删除", right.text.toString())
        right.performClick()
        assertEquals("确定删除该记录？", popupText(R.id.hint_content))
        // Cancel dismisses the dialog and keeps the screen open.
        popupClick(R.id.cancel)
        assertTrue(!del.isFinishing && popup(R.id.hint_content) == null)
        right.performClick()
        ShadowToast.reset()
        // Toasts are cleared again, so the success toast must come from this confirm.
        popupClick(R.id.confirm)
        waitForToast("删除成功")
        assertTrue(del.isFinishing)
        // The deleted person was the only one, so the reopened list shows its empty hint.
        assertTrue(list().findViewById<View>(R.id.tv_hint).isShown)
    }
}
