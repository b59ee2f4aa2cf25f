/*
 * Paged list of past compatibility queries, built on BaseRefreshActivity, which supplies the page
 * counter and the refresh/load-more layout. initAdapter binds the adapter to bZHSelectHistoryList.
 * initData requests one page of up to 20 records: page 1 replaces the list and later pages append
 * to it. Tapping a row opens EightCharacterCombinationResultActivity with "fromType" set, so that
 * screen loads the record from the server by id instead of reading extras.
 */
package com.belmero.yixue.Activity.Activity.EightCharacterCombination

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.BZHSelectHistoryListModel
import com.belmero.yixue.Adapter.BZHSelectHistoryModel
import com.belmero.yixue.Adapter.EightCharacterCombinationSelectHistoryAdapter
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseRefreshActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 功能描述：八字合历史
 */
class EightCharacterCombinationSelectHistoryActivity : BaseRefreshActivity() {
    private var selectHistoryAdapter: EightCharacterCombinationSelectHistoryAdapter? = null
    /**
     * Shared by the adapter and initData; it is cleared only when page 1 succeeds.
     */
    private val bZHSelectHistoryList: ArrayList<BZHSelectHistoryListModel> = ArrayList()

    override fun initAdapter() {
        selectHistoryAdapter = EightCharacterCombinationSelectHistoryAdapter(this, bZHSelectHistoryList, object : EightCharacterCombinationSelectHistoryAdapter.CallBack {
            override fun onClick(position: Int) {
                val bundle = Bundle()
                // The row's type must be non-null. It becomes "bzh_type", which selects the title
                // and hint on the result screen.
                bundle.putInt("bzh_type", bZHSelectHistoryList[position].type!!)
                // Only the presence of this key matters to the result screen; it switches that
                // screen to fetching by id.
                bundle.putInt("fromType", 0)
                bundle.putString("id", bZHSelectHistoryList[position].id.toString())
                showActivity(EightCharacterCombinationResultActivity::class.java, bundle)
            }
        })
        findViewById<RecyclerView>(R.id.rv_data_list).layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_data_list).adapter = selectHistoryAdapter
        selectHistoryAdapter?.notifyDataSetChanged()
    }

    override fun initData() {
        // The loading dialog is shown and dismissed only for page 1.
        if (page == 1) {
            showLoadingDialog()
        }
        val map = LinkedHashMap<String, Any>()
        map["page"] = page
        // This limit must stay equal to the 20 used below to detect the last page.
        map["limit"] = 20
        NetRequest.request(ApiService.ApiName.getBZHRecordList, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                if (page == 1) {
                    dismissLoadingDialog()
                }
                // After a failed request for a later page, page is stepped back by one; page 1 is
                // never lowered.
                if (page > 1) {
                    page -= 1
                }
                showToast(message)
            }

            override fun success(data: String, message: String) {
                if (page == 1) {
                    dismissLoadingDialog()
                }
                if (page == 1) {
                    // Clearing on page 1 makes a refresh replace the list instead of appending
                    // duplicates.
                    bZHSelectHistoryList.clear()
                    selectHistoryAdapter?.notifyDataSetChanged()
                }
                val resultData = JSON.parseObject(data, BZHSelectHistoryModel::class.java).jilus
                // A null result or a short page marks loading as finished. For example, 7 rows
                // pass true, while a full 20 passes false so more pages can load.
                setRefreshLoadMoreFinish(resultData == null || resultData.size < 20)
                if (resultData != null && resultData.isNotEmpty()) {
                    bZHSelectHistoryList.addAll(resultData)
                    selectHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun initRefreshLayoutId(): Int {
        return R.layout.activity_eight_character_combination_select_history
    }

    /**
     * Sets the title bar and returns the layout with id mSmartRefreshLayout for the base class to
     * drive.
     */
    override fun initRefreshLayoutView(savedInstanceState: Bundle?): SmartRefreshLayout {
        Back.tabBack(this, "查询历史-无忧合")
        return findViewById(R.id.mSmartRefreshLayout)

    }
}
