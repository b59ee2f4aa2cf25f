package com.belmero.yixue.SQLite.Dbflow

import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * 用户信息
 */
@Table(database = DbflowDatabase::class)
class UserModel(
        @PrimaryKey(autoincrement = true)
        var id: Int? = 0,
        var birthday: String? = "",
        var city: String? = "",
        var head: String? = "",
        var name: String? = "",
        var nickname: String? = "",
        var sex: Int? = 0,
        var tel: String? = "",
        var signature: String? = "",
        var yqm: String? = "",
        var yqr: String? = "",
        var jifen: Int? = 0
) : BaseModel()
