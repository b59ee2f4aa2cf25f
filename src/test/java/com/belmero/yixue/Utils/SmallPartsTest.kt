/*
 * Checks standalone helpers: DateUtils conversions and what they return for unparsable input, and
 * the DeleteEditView clear icon. The icon is shown only while the field has focus and holds text,
 * and tapping it empties the field. The last test checks that KeepService is declared and can be
 * started.
 */
package com.belmero.yixue.Utils

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import com.belmero.yixue.Activity.Activity.Chat.AddFriendsActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Keep.KeepService
import com.belmero.yixue.View.DeleteEditView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** The smaller parts with rules of their own. */
class SmallPartsTest : AppTest() {
    @Test
    fun dateUtilsConversions() {
        // "20170331" is split into year, month and day: "2017-03-31".
        assertEquals("2017-03-31", DateUtils.dateToDATE("20170331"))
        assertEquals(30L, DateUtils.getDays("2017-06-01", "2017-07-01"))
        // getDays counts the second date minus the first, so an earlier second date gives a
        // negative result.
        assertEquals(-2L, DateUtils.getDays("2017-06-03", "2017-06-01"))
        // An unparsable date gives 0 instead of throwing.
        assertEquals(0L, DateUtils.getDays("2017-06-01", "bad"))
        assertTrue(DateUtils.compareDate("2017-03-30", "2017-03-31"))
        // Equal dates count as true, so compareDate holds when the first date is not after the
        // second; bad input gives false.
        assertTrue(DateUtils.compareDate("2017-03-31", "2017-03-31"))
        assertFalse(DateUtils.compareDate("2017-03-31", "2017-03-30"))
        assertFalse(DateUtils.compareDate("bad", "2017-03-30"))
        // clear() drops every time field, so this is local midnight, which strToDate must match in
        // milliseconds.
        val midnight = Calendar.getInstance().apply { clear(); set(2017, Calendar.MARCH, 31) }
        assertEquals(midnight.timeInMillis, DateUtils.strToDate("2017-03-31"))
        // 2017-03-31 fell on a Friday.
        assertEquals("周五", DateUtils.getWeek(midnight.time))
        assertEquals("2017-03-31 00:00", DateUtils.getTime(midnight.timeInMillis))
    }

    @Test
    fun deleteEditViewClearIconClearsTheText() {
        login()
        val ac = start(AddFriendsActivity::class.java)
        val edt = ac.findViewById<DeleteEditView>(R.id.edt_phone)
        edt.setText("13800001111")
        // Text without focus leaves the right-hand drawable slot empty.
        assertNull("no icon without focus", edt.compoundDrawables[2])
        assertTrue(edt.requestFocus())
        edt.setText("13800001112")
        assertNotNull(edt.compoundDrawables[2])
        val t = SystemClock.uptimeMillis()
        // Two pixels inside the right padding edge lands on the clear icon.
        val x = edt.width - edt.paddingRight - 2f
        edt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, edt.height / 2f, 0))
        edt.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, edt.height / 2f, 0))
        assertEquals("", edt.text.toString())
        assertNull(edt.compoundDrawables[2])
    }

    @Test
    fun keepServiceIsDeclaredAndStartable() {
        // resolveService finds the service only if it is declared in the manifest.
        assertNotNull(app.packageManager.resolveService(Intent(app, KeepService::class.java), 0))
        // startService returns a component name when the service can be started.
        assertNotNull(app.startService(Intent(app, KeepService::class.java)))
    }
}
