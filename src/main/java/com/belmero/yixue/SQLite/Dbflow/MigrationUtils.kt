package com.belmero.yixue.SQLite.Dbflow

/**
 * 数据库升级事务
 */
object MigrationUtils {
}
