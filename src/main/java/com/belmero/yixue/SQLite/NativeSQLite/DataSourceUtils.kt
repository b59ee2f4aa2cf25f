package com.belmero.yixue.SQLite.NativeSQLite

import android.content.Context

object DataSourceUtils {

    private var dbVersion = 1

    /**
     * open common.db and check its integrity
     */
     fun createDataSource(context: Context):Boolean {
        // Opening through writableDatabase creates common.db and runs onCreate or onUpgrade before
        // the integrity check; it returns true only when SQLite's integrity check passes. The
        // helper is closed afterwards, so no connection stays open.
        var mDb= MyDatabaseHelper(context, "common.db", null, dbVersion)
        var sqliteDb=mDb.writableDatabase

        val ok = sqliteDb.isDatabaseIntegrityOk
        mDb.close()
        return ok
    }

}
