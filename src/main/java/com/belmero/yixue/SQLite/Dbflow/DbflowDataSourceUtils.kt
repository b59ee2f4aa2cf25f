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
        // The old rows are deleted and the new ones saved in one asynchronous transaction, queued
        // behind any earlier insert, so this method returns before the rows exist; a failure is
        // only logged and leaves the old rows.
        FlowManager.getDatabase(DbflowDatabase::class.java)
                .beginTransactionAsync(ITransaction {
                    deleteBannerModel()
                    // An empty list just clears the table.
                    if (!list.isEmpty()) {
                        list
                                .forEach {
                                    it.save()
                                }
                    }
                })
                .success { }
                .error { _, error -> Logger.e("BannerListModel-error=:" + error) }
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
        // Same as the banner insert: clear and save in one queued asynchronous transaction.
        FlowManager.getDatabase(DbflowDatabase::class.java)
                .beginTransactionAsync(ITransaction {
                    deleteHomeImagesModel()
                    if (!list.isEmpty()) {
                        list
                                .forEach {
                                    it.save()
                                }
                    }
                })
                .success { }
                .error { _, error -> Logger.e("HomeImagesListModel-error=:" + error) }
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
        // Only one user row is kept: any stored user is removed before the new one is saved, in
        // the same queued transaction.
        val list = ArrayList<UserModel>()
        list.add(model)

        FlowManager.getDatabase(DbflowDatabase::class.java)
                .beginTransactionAsync(ITransaction {
                    deleteUserModel()
                    if (!list.isEmpty()) {
                        list
                                .forEach {
                                    it.save()
                                }
                    }
                })
                .success { }
                .error { _, error -> Logger.e("BannerListModel-error=:" + error) }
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
