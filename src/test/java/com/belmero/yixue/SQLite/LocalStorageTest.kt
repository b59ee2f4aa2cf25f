/*
 * Covers both on-device stores. The DBFlow tables are filled by the main screen, and each insert
 * replaces the earlier rows rather than adding to them. The native SQLite helper empties its
 * home_banner table when the database is reopened at a higher version. The DBFlow checks poll with
 * waitFor instead of reading once right after an insert.
 */
package com.belmero.yixue.SQLite

import com.belmero.yixue.Activity.MainActivity
import com.belmero.yixue.AppTest
import com.belmero.yixue.SQLite.Dbflow.BannerListModel
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.UserModel
import com.belmero.yixue.SQLite.NativeSQLite.DataSourceUtils
import com.belmero.yixue.SQLite.NativeSQLite.MyDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** What the app keeps on the device. */
class LocalStorageTest : AppTest() {
    @Test
    fun mainScreenStoresUserBannersAndPictures() {
        val u = login()
        start(MainActivity::class.java)
        // The main screen loads the user, three banners and three home pictures from ApiServer;
        // the condition holds only once all three tables match.
        waitFor("stored user, banners and pictures") {
            DbflowDataSourceUtils.selectUserModel().singleOrNull()?.tel == u.tel &&
                DbflowDataSourceUtils.selectBannerModel().size == 3 && DbflowDataSourceUtils.selectHomeImagesModel().size == 3
        }
        val user = DbflowDataSourceUtils.selectUserModel()[0]
        assertEquals(u.yqm, user.yqm)
        assertEquals(u.city, user.city)
        assertTrue(DbflowDataSourceUtils.selectBannerModel()[0].linkUrl!!.endsWith("about.html"))
        // The picture is found by id 1, not by its position, so the order of rows does not matter.
        val day = DbflowDataSourceUtils.selectHomeImagesModel().first { it.id == 1 }
        assertEquals("每日一测", day.Title)
        assertTrue(day.imgUrl!!.endsWith("home1.png"))
    }

    @Test
    fun savingReplacesWhatWasStored() {
        DbflowDataSourceUtils.insertUserModel(UserModel(name = "甲", jifen = 5))
        // Waiting for the first row lets the second insert start only after the first one is
        // visible.
        waitFor { DbflowDataSourceUtils.selectUserModel().isNotEmpty() }
        DbflowDataSourceUtils.insertUserModel(UserModel(name = "乙", jifen = 7))
        waitFor("second user") { DbflowDataSourceUtils.selectUserModel().any { it.name == "乙" } }
        val users = DbflowDataSourceUtils.selectUserModel()
        assertEquals(1, users.size)
        // One row with jifen 7 shows that the second save replaced the first instead of adding to
        // it.
        assertEquals(7, users[0].jifen)

        DbflowDataSourceUtils.insertBannerModel(listOf(BannerListModel(imgUrl = "a.png"), BannerListModel(imgUrl = "b.png")))
        waitFor { DbflowDataSourceUtils.selectBannerModel().size == 2 }
        DbflowDataSourceUtils.insertBannerModel(listOf(BannerListModel(imgUrl = "c.png", linkUrl = "c.html")))
        waitFor("one banner") { DbflowDataSourceUtils.selectBannerModel().map { it.imgUrl } == listOf("c.png") }
        // An empty list clears the table, as the following wait checks.
        DbflowDataSourceUtils.insertBannerModel(emptyList())
        waitFor("no banner") { DbflowDataSourceUtils.selectBannerModel().isEmpty() }
    }

    @Test
    fun nativeHomeBannerTableIsRebuiltOnANewVersion() {
        // The data source is created before the helper is opened directly.
        assertTrue(DataSourceUtils.createDataSource(app))
        val v1 = MyDatabaseHelper(app, "common.db", null, 1).writableDatabase
        v1.execSQL("INSERT INTO home_banner (idd, img, mode) VALUES (?, ?, ?)", arrayOf<Any>("7", "x.png", 2))
        v1.rawQuery("SELECT img, mode FROM home_banner WHERE idd = ?", arrayOf("7")).use {
            assertTrue(it.moveToFirst())
            assertEquals("x.png", it.getString(0))
            assertEquals(2, it.getInt(1))
        }
        // The version-1 handle is closed so that reopening at version 2 goes through the helper's
        // upgrade path.
        v1.close()
        val v2 = MyDatabaseHelper(app, "common.db", null, 2).writableDatabase
        v2.rawQuery("SELECT COUNT(*) FROM home_banner", null).use {
            it.moveToFirst()
            // A count of 0 shows that the row with idd "7" did not survive the version change.
            assertEquals(0, it.getInt(0))
        }
        v2.close()
    }
}
