/*
 * Opens the city picker from the profile form and compares its list with the bundled shuju.json
 * asset. It checks that a search keeps only cities whose name contains the text and shows the
 * no_city view when none match. It then checks that tapping a result fills the asking form's
 * birthplace and finishes the picker.
 */
package com.belmero.yixue.Shared

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Mime.UserInfoInitActivity
import com.belmero.yixue.Activity.ChooseCityActivity
import com.belmero.yixue.Adapter.ChooseCityModel
import com.belmero.yixue.AppTest
import com.belmero.yixue.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The city picker, opened from the profile form. */
class ChooseCityActivityTest : AppTest() {
    @Test
    fun searchFiltersAndPickGoesBackToTheAskingScreen() {
        login(false)
        val asking = start(UserInfoInitActivity::class.java, Intent(app, UserInfoInitActivity::class.java).putExtra("init", "1"))
        asking.click(R.id.tv_birthplace)
        // waitForActivity returns the intent the form started; starting the picker with that
        // intent runs it as the form asked.
        val picker = start(ChooseCityActivity::class.java, waitForActivity(ChooseCityActivity::class.java))
        val list = picker.findViewById<ListView>(R.id.data_list)
        // The expected count is read from the same asset the picker lists, so the test follows
        // whatever that file holds.
        val cities = JSON.parseArray(app.assets.open("shuju.json").reader().readText())
        assertEquals(cities.size, list.adapter.count)

        // The filter is applied by tapping confirm after typing, not by typing alone.
        fun search(s: String) {
            picker.findViewById<EditText>(R.id.iv_search).setText(s)
            picker.click(R.id.confirm)
        }
        search("州")
        // The expected count uses the same substring rule on the raw JSON as the assertions that
        // follow.
        assertEquals(cities.count { (it as Map<*, *>)["city"].toString().contains("州") }, list.adapter.count)
        assertTrue((0 until list.adapter.count).all { (list.adapter.getItem(it) as ChooseCityModel).city!!.contains("州") })
        assertEquals(View.GONE, picker.findViewById<View>(R.id.no_city).visibility)
        search("无此地")
        // A text that matches nothing leaves the adapter empty and makes no_city visible.
        assertEquals(0, list.adapter.count)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.no_city).visibility)

        search("上海")
        // After searching 上海, the first row is the one whose name is then shown on the form.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals("上海市", asking.text(R.id.tv_birthplace))
        assertTrue(picker.isFinishing)
        // The asking form is still registered on the default bus, so it is removed here.
        EventBus.getDefault().unregister(asking)
    }
}
