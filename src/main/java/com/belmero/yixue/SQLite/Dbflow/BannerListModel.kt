/*
 * Maps one cached banner, an image URL and a link URL, to a table in DbflowDatabase.
 */
package com.belmero.yixue.SQLite.Dbflow

import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * Every field has a default, so Kotlin also generates the no-argument constructor.
 */
@Table(database = DbflowDatabase::class)
data class BannerListModel(
        @PrimaryKey(autoincrement = true)
        var id: Int? = 0,
        var imgUrl: String? = "",
        var linkUrl: String? = ""
) : BaseModel()
