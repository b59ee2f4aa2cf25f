/*
 * Defines the schema of common.db through SQLiteOpenHelper. initDB drops home_banner and recreates
 * it empty, both when the database is first created and whenever onUpgrade sees a version change,
 * so stored banner rows are not carried across a version change.
 */
package com.belmero.yixue.SQLite.NativeSQLite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class MyDatabaseHelper : SQLiteOpenHelper {

    val mContext : Context;
    val name : String;
    val factory : SQLiteDatabase.CursorFactory?;
    val version: Int;

    constructor(mContext: Context, name: String, factory: SQLiteDatabase.CursorFactory? = null,version: Int):super(mContext,name,factory,version){
        this.mContext=mContext;
        this.name=name;
        this.factory=factory;
        this.version=version;
    }

    //banner 轮播图
    val HOME_BANNER = "CREATE TABLE home_banner (id integer PRIMARY KEY Autoincrement," +
            "idd text ," +
            "img text ," +
            "mode integer ," +
            "pid text ," +
            "wid text ," +
            "wwid text)"

    private fun initDB(db: SQLiteDatabase) {
        // Dropping first lets one routine serve both onCreate and onUpgrade; without it, CREATE
        // TABLE would fail on an upgrade where the table already exists.
        db.execSQL("DROP TABLE IF EXISTS home_banner")
        db.execSQL(HOME_BANNER);
    }

    override fun onCreate(db: SQLiteDatabase) {
        initDB(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.e("dbversion==","=="+oldVersion.toString()+"=="+newVersion.toString())
        if (oldVersion!=newVersion){
            initDB(db)
        }
    }
}
