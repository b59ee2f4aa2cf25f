package com.belmero.yixue.SQLite.Dbflow

import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction

object DbflowDataSourceUtils {


    /** 查询BannerListModel */
    fun selectBannerModel(): List<BannerListModel> {
        val resultsQuery: List<BannerListModel> = SQLite.select()
                .from(BannerListModel::class.java)
                .queryList()
        return resultsQuery
    }

    /** 插入BannerListModel */
    fun insertBannerModel(list: List<BannerListModel>) {
        // Rows are deleted one by one on the calling thread before the async insert starts, so a
        // read in between can see an empty table.
        deleteBannerModel()
        // The save runs in one asynchronous transaction, so this method returns before the rows
        // exist; a failure is only logged and leaves the table empty.
        FlowManager.getDatabase(DbflowDatabase::class.java)
                .beginTransactionAsync(ITransaction {
                    // An empty list just clears the table.
                    if (!list.isEmpty()) {
                        list
                                .forEach {
                                    it.save()
                                }
                    }
                })
                .success { }
                .error { _, b -> Logger.e("BannerListModel-error=:" + b) }
                .build().execute()
    }

    /** 删除BannerListModel */
    fun deleteBannerModel() {
        // Every row is loaded and deleted individually rather than with a single delete statement,
        // so cost grows with row count.
        val select: List<BannerListModel> = SQLite.select()
                .from(BannerListModel::class.java)
                .queryList()
        select.forEach {
            it.delete()
        }

    }

    /** 查询HomeImagesListModel */
    fun selectHomeImagesModel(): List<HomeImagesListModel> {
        val resultsQuery: List<HomeImagesListModel> = SQLite.select()
                .from(HomeImagesListModel::class.java)
                .queryList()
        return resultsQuery
    }

    /** 插入HomeImagesListModel */
    fun insertHomeImagesModel(list: List<HomeImagesListModel>) {
        // Same order as the banner insert: clear synchronously, then save asynchronously, so
        // readers may briefly see no rows.
        deleteHomeImagesModel()
        FlowManager.getDatabase(DbflowDatabase::class.java)
                .beginTransactionAsync(ITransaction {
                    if (!list.isEmpty()) {
                        list
                                .forEach {
                                    it.save()
                                }
                    }
                })
                .success { }
                .error { _, b -> Logger.e("HomeImagesListModel-error=:" + b) }
                .build().execute()
    }

    /** 删除HomeImagesListModel */
    fun deleteHomeImagesModel() {
        val select: List<HomeImagesListModel> = SQLite.select()
                .from(HomeImagesListModel::class.java)
                .queryList()
        select.forEach {
            it.delete()
        }

    }
    /** 查询UserModel */
    fun selectUserModel(): List<UserModel> {
        val resultsQuery: List<UserModel> = SQLite.select()
                .from(UserModel::class.java)
                .queryList()
        return resultsQuery
    }

    /** 插入UserModel */
    fun insertUserModel(model: UserModel) {
        // Only one user row is kept: any stored user is removed before the new one is saved.
        deleteUserModel()
        val list = ArrayList<UserModel>()
        list.add(model)

        FlowManager.getDatabase(DbflowDatabase::class.java)
                .beginTransactionAsync(ITransaction {
                    if (!list.isEmpty()) {
                        list
                                .forEach {
                                    it.save()
                                }
                    }
                })
                .success { }
                .error { _, b -> Logger.e("BannerListModel-error=:" + b) }
                .build().execute()
    }

    /** 删除UserModel */
    fun deleteUserModel() {
        val select: List<UserModel> = SQLite.select()
                .from(UserModel::class.java)
                .queryList()
        select.forEach {
            it.delete()
        }

    }

    fun updateUserModel() {
    }


}
