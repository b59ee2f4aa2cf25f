package com.belmero.yixue.SQLite.Dbflow;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 这是数据库的包装类。 dbflow 框架不用建立表
 */
@Database(name = DbflowDatabase.NAME, version = DbflowDatabase.VERSION)
public class DbflowDatabase {
    //这里是数据库的名字
    public static final String NAME="wuyoulu";
    //这里是数据库的版本号，如果更新了数据库，记得初始化
    public static final int VERSION=1;
}
