/*
 * Maps one cached home image, with its text and title, to a table in DbflowDatabase.
 */
package com.belmero.yixue.SQLite.Dbflow

import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * The autoincremented iid is the key, so id is an ordinary column whose values may repeat.
 */
@Table(database = DbflowDatabase::class)
data class HomeImagesListModel(
        @PrimaryKey(autoincrement = true)
        var iid: Int? = 0,
        var id: Int? = 0,
        var imgUrl: String? = "",
        var text: String? = "",
        var Title: String? = ""

) : BaseModel()
