/*
 * Shows the user's U-coin records as a paged list whose page counter and refresh layout come from
 * BaseRefreshActivity. Each initData call requests one page of 20 records: page 1 replaces the
 * list and later pages append to it. A short or unparseable page tells the refresh layout that
 * loading has finished, and a failed later page steps the counter back by one.
 */
package com.belmero.yixue.Activity.Activity.Mime.UcoinCenter

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.UcoinCenterHistoryAdapter
import com.belmero.yixue.Adapter.UcoinCenterHistoryModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseRefreshActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class UcoinCenterHistoryActivity : BaseRefreshActivity() {
    override fun initRefreshLayoutId(): Int {
        return R.layout.activity_ucoin_center_history
    }

    override fun initRefreshLayoutView(savedInstanceState: Bundle?): SmartRefreshLayout {
        Back.tabBack(this, "U币记录")
        return findViewById(R.id.mSmartRefreshLayout)
    }

    override fun initAdapter() {
        // The adapter is bound to the same list instance that initData mutates in place.
        ucoinCenterHistoryAdapter = UcoinCenterHistoryAdapter(this, ucoinCenterHistoryList)
        findViewById<RecyclerView>(R.id.rv_data_list).layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_data_list).adapter = ucoinCenterHistoryAdapter
        ucoinCenterHistoryAdapter?.notifyDataSetChanged()
    }

    private var ucoinCenterHistoryAdapter: UcoinCenterHistoryAdapter? = null
    private val ucoinCenterHistoryList = arrayListOf<UcoinCenterHistoryModel>()
    override fun initData() {
        // The loading dialog is shown and dismissed only for page 1, so loading further pages
        // shows no dialog.
        if (page == 1) showLoadingDialog()
        val map: MutableMap<String, Any> = mutableMapOf()
        map["page"] = page
        // The page size of 20 is also the threshold checked in success; keep the two values equal.
        map["limit"] = 20
        NetRequest.request(ApiService.ApiName.getUcoinRecordList, map, object : NetRequest.NetCallBack {

            override fun success(data: String, message: String) {
                if (page == 1) dismissLoadingDialog()
                // A page-1 response clears the list so that a refresh replaces the rows instead of
                // appending to them.
                if (page == 1) {
                    ucoinCenterHistoryList.clear()
                    ucoinCenterHistoryAdapter?.notifyDataSetChanged()
                }
                val list = JSON.parseArray(data, UcoinCenterHistoryModel::class.java)
                // A full page of 20 passes false, meaning more may follow; 7 rows or a null parse
                // passes true.
                setRefreshLoadMoreFinish(!(list != null && list.size >= 20))
                if ((list != null) && list.isNotEmpty()) {
                    ucoinCenterHistoryList.addAll(list)
                    ucoinCenterHistoryAdapter?.notifyDataSetChanged()
                }
            }

            override fun error(errorMsg: String) {
                if (page == 1) dismissLoadingDialog()
                // A failed later page moves page back by one, so the next load asks for the same
                // page again.
                if (page > 1) page -= 1
                showToast(errorMsg)
            }
        })
    }
}
