/*
 * Shows the recommended-friends list in a vertical RecyclerView and opens a friend's detail screen
 * when a row is tapped. initView sets the title bar and calls init. init builds the adapter over
 * pushFriendList, attaches it, and only then sends the request. The success callback refills that
 * same list in place and updates the count header. Because the adapter was given this list, the
 * code never reassigns it; each change is made in place and then followed by notifyDataSetChanged.
 */
package com.belmero.yixue.Activity.Activity.Chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.PushFriendListAdapter
import com.belmero.yixue.Adapter.PushFriendListModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.LayoutManagerUtils

import java.util.ArrayList

/**
 * 功能描述：推荐好友列表
 */
class PushFriendsListActivity : BaseActivity() {
    private var pushFriendListAdapter: PushFriendListAdapter? = null
    /**
     * Rows shown by the adapter; the click callback indexes this list by adapter position, so its
     * order must match what is displayed.
     */
    private var pushFriendList: ArrayList<PushFriendListModel> = ArrayList()

    private fun getPushFriendList() {
        NetRequest.request(ApiService.ApiName.getPushFriendList, null, object : NetRequest.NetCallBack {
            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                // The list is cleared and the adapter notified before parsing, so an empty or null
                // response leaves an empty list rather than old rows.
                pushFriendList.clear()
                pushFriendListAdapter?.notifyDataSetChanged()
                val resultData = JSON.parseArray(data, PushFriendListModel::class.java)
                // The header is only rewritten when rows arrive; otherwise tv_count keeps whatever
                // text it already had.
                if (resultData != null && resultData.isNotEmpty()) {
                    val tvCount = findViewById<TextView>(R.id.tv_count)
                    // The count is the number of parsed rows; for example, 3 recommendations put 3
                    // inside the parentheses.
                    tvCount.text = "为你推荐（${resultData.size}）"
                    pushFriendList.addAll(resultData)
                    pushFriendListAdapter?.notifyDataSetChanged()
                }
            }

            override fun error(message: String) {
            }
        })
    }

    private fun init() {
        pushFriendListAdapter = PushFriendListAdapter(this, pushFriendList,
            object : PushFriendListAdapter.CallBack {
                override fun onClick(position: Int) {
                    val bundle = Bundle()
                    // The friend's bzAccountId is passed as a string under the key "id" for
                    // FriendDetailActivity.
                    bundle.putString("id", pushFriendList[position].bzAccountId.toString())
                    showActivity(FriendDetailActivity::class.java, bundle)
                }
            })
        findViewById<RecyclerView>(R.id.rv_push_list).layoutManager = LayoutManagerUtils.LinearLayout(this, LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_push_list).adapter = pushFriendListAdapter
        pushFriendListAdapter?.notifyDataSetChanged()

        // The request is sent after the adapter is attached, so the notifications in the success
        // callback reach a bound RecyclerView.
        getPushFriendList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this, "推荐好友")
        init()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_push_friends_list
    }
}
