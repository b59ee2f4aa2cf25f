/*
 * Shows the user's feedback records as a vertical list inside the pull-to-refresh layout returned
 * to the base class. initAdapter binds the adapter to feedbackRecordModelList, and that list is
 * shared with getList. initData calls getList, which sends the record request with no parameters.
 * When the request succeeds, getList replaces the list's contents and notifies the adapter. The
 * title bar is set inside initRefreshLayoutView, before the refresh layout is returned.
 */
package com.belmero.yixue.Activity.Activity.Mime

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.FeedBackRecordAdapter
import com.belmero.yixue.Adapter.FeedbackRecordModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseRefreshActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FeedBackRecordActivity : BaseRefreshActivity() {

    private var feedBackRecordAdapter: FeedBackRecordAdapter? = null

    /**
     * This list instance is handed to the adapter, so it is only changed in place with clear and
     * addAll and is never reassigned.
     */
    private val feedbackRecordModelList = ArrayList<FeedbackRecordModel>()

    private fun getList() {
        showLoadingDialog()
        val dataMap = LinkedHashMap<String, Any>()
        NetRequest.request(ApiService.ApiName.getFeedbackRecord, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun success(data: String, message: String) {
                dismissLoadingDialog()
                // The old rows are cleared and the adapter notified before parsing. A response
                // that parses to null or to an empty array therefore leaves an empty list rather
                // than stale records.
                feedbackRecordModelList.clear()
                // The safe calls do nothing if initAdapter has not yet created the adapter.
                feedBackRecordAdapter?.notifyDataSetChanged()
                val records = JSON.parseArray(data, FeedbackRecordModel::class.java)
                // The base class is told loading has finished before any records are added,
                // whether or not the response held any.
                setRefreshLoadMoreFinish(true)
                if (records != null && records.isNotEmpty()) {
                    feedbackRecordModelList.addAll(records)
                    feedBackRecordAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun initAdapter() {
        // The click callback is empty, so tapping a record does nothing.
        feedBackRecordAdapter = FeedBackRecordAdapter(this@FeedBackRecordActivity, feedbackRecordModelList, object : FeedBackRecordAdapter.CallBack {
            /**
             * 点击事件
             */
            override fun onClick(position: Int) {
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.rv_data_list)
        // The list is filled later by getList, which notifies the adapter.
        recyclerView.layoutManager = LayoutManagerUtils.LinearLayout(this@FeedBackRecordActivity, LinearLayoutManager.VERTICAL)
        recyclerView.adapter = feedBackRecordAdapter
        feedBackRecordAdapter?.notifyDataSetChanged()
    }

    override fun initData() {
        getList()
    }

    override fun initRefreshLayoutView(savedInstanceState: Bundle?): SmartRefreshLayout {
        Back.tabBack(this@FeedBackRecordActivity, "反馈记录")
        // This must be the SmartRefreshLayout inside the layout that initRefreshLayoutId supplies.
        return findViewById(R.id.mSmartRefreshLayout)
    }

    override fun initRefreshLayoutId(): Int {
        return R.layout.activity_feed_back_record
    }
}
