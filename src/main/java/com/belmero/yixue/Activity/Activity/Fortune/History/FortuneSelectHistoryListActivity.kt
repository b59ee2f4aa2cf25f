/*
 * Shows a paged list of past fortune queries of one kind, chosen by the "fortune_type" extra: 0
 * for day, 1 for month, 2 for year. Each page is requested 20 at a time. The first page replaces
 * the list, and later pages append to it, with the shared list backing the adapter. Tapping a row
 * reopens the matching result screen with that record's details.
 */
package com.belmero.yixue.Activity.Activity.Fortune.History

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectDayResultActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectMonthResultActivity
import com.belmero.yixue.Activity.Activity.Fortune.Result.FortuneSelectYearResultActivity
import com.belmero.yixue.Adapter.FortuneSelectHistoryListModel
import com.belmero.yixue.Adapter.FortuneSelectHistoryModel
import com.belmero.yixue.Adapter.SelectHistoryListAdapter
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseRefreshActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_fortune_select_list_history.*

class FortuneSelectHistoryListActivity : BaseRefreshActivity() {

    // Backing list shared with the adapter; it is cleared only when page 1 succeeds and otherwise
    // only grows.
    private val selectHistoryList = ArrayList<FortuneSelectHistoryListModel>()
    private var selectHistoryListAdapter: SelectHistoryListAdapter? = null

    override fun initRefreshLayoutId(): Int {
        return R.layout.activity_fortune_select_list_history
    }

    override fun initRefreshLayoutView(savedInstanceState: Bundle?): SmartRefreshLayout {
        // Any value other than 0 or 1 gets the year title.
        val title = when (intent.getIntExtra("fortune_type", 0)) {
            0 -> "日运势"
            1 -> "月运势"
            else -> "年运势"
        }
        Back.tabBack(this, "查询历史-$title")
        // 这部分是加载
        return mSmartRefreshLayout
    }

    override fun initAdapter() {
        selectHistoryListAdapter = SelectHistoryListAdapter(this, selectHistoryList, object : SelectHistoryListAdapter.CallBack {
            override fun onClick(position: Int) {
                val bundle = Bundle()
                // Record fields are passed as strings; a null field arrives as the text "null".
                bundle.putString("id", selectHistoryList[position].id.toString())
                bundle.putString("name", selectHistoryList[position].name.toString())
                bundle.putString("birthday", selectHistoryList[position].birthday.toString())
                bundle.putString("selectTime", selectHistoryList[position].chaDate.toString())
                bundle.putString("birthplace", selectHistoryList[position].city.toString())
                bundle.putBoolean("isCommonSelect", true)
                // Unlike the title, only 0, 1 and 2 open a screen; any other type makes a tap do
                // nothing.
                when (intent.getIntExtra("fortune_type", 0)) {
                    0 -> showActivity(FortuneSelectDayResultActivity::class.java, bundle)
                    1 -> showActivity(FortuneSelectMonthResultActivity::class.java, bundle)
                    2 -> showActivity(FortuneSelectYearResultActivity::class.java, bundle)
                }
            }
        })
        rv_data_list.layoutManager = LayoutManagerUtils.LinearLayout(this, RecyclerView.VERTICAL)
        rv_data_list.adapter = selectHistoryListAdapter
        selectHistoryListAdapter?.notifyDataSetChanged()
    }

    override fun initData() {
        // The blocking loading dialog is shown only for the first page; load-more requests rely on
        // the refresh layout's own indicator.
        if (page == 1) {
            showLoadingDialog()
        }
        // The server's type is one-based; for example, fortune_type 2 (year) is sent as type 3.
        val selectType = intent.getIntExtra("fortune_type", 0) + 1
        val dataMap = mutableMapOf<String, Any>()
        // 就是用这个types
        dataMap["type"] = selectType
        dataMap["page"] = page
        dataMap["limit"] = 20
        NetRequest.request(ApiService.ApiName.getRecordList, dataMap, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                if (page == 1) {
                    dismissLoadingDialog()
                }
                showToast(message)
            }

            override fun success(data: String, message: String) {
                if (page == 1) {
                    dismissLoadingDialog()
                }
                // Clearing only on a successful page 1 keeps the old list visible if a refresh
                // fails.
                if (page == 1) {
                    selectHistoryList.clear()
                    selectHistoryListAdapter?.notifyDataSetChanged()
                }
                val responseData = JSON.parseObject(data, FortuneSelectHistoryModel::class.java)
                val responseList = responseData.jilus
                // The argument is true when fewer than a full page came back: 20 items give false,
                // while 7 items, an empty list or no list give true.
                setRefreshLoadMoreFinish(!(responseList != null && responseList.size >= 20))
                // A missing or empty page adds nothing, but the refresh state above has already
                // been updated.
                if (responseList == null) {
                    return
                } else if (responseList.isEmpty()) {
                    return
                }
                selectHistoryList.addAll(responseList)
                selectHistoryListAdapter?.notifyDataSetChanged()

            }
        })

    }
}
