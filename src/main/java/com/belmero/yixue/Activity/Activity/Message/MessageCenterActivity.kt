/*
 * Lists the user's messages ten at a time in a pull-to-refresh list. initAdapter binds
 * MessageCenterAdapter to messageCenterList and routes taps to other screens, and initData loads
 * the first page through getMessageList. The page counter and setRefreshLoadMoreFinish come from
 * BaseRefreshActivity. getMessageList reads page to decide whether a response replaces the list or
 * extends it.
 */
package com.belmero.yixue.Activity.Activity.Message

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Chat.FriendDetailActivity
import com.belmero.yixue.Activity.Activity.Mime.FeedBackRecordActivity
import com.belmero.yixue.Activity.Activity.Mime.UcoinCenter.UcoinCenterHistoryActivity
import com.belmero.yixue.Adapter.MessageCenterAdapter
import com.belmero.yixue.Adapter.MessageCenterModel
import com.belmero.yixue.Adapter.MsgDataModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseRefreshActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 消息中心
 *
 * @property messageCenterList ArrayList<MessageCenterModel>
 * @property messageCenterAdapter MessageCenterAdapter?
 */
class MessageCenterActivity : BaseRefreshActivity() {


    /**
     * Shared with the adapter. It is filled and cleared in place and then notifyDataSetChanged is
     * called, so the adapter never receives a new list.
     */
    private val messageCenterList: ArrayList<MessageCenterModel> = ArrayList()
    private var messageCenterAdapter: MessageCenterAdapter? = null


    private fun getMessageList() {
        // Only the first page shows and later closes the loading dialog.
        if (page == 1) {
            showLoadingDialog()
        }
        val map: MutableMap<String, Any?> = mutableMapOf()
        map["page"] = page
        map["limit"] = 10

        NetRequest.request(ApiService.ApiName.getMessage, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                if (page == 1) {
                    dismissLoadingDialog()
                }
                // On a failed later page the counter is stepped back by one, and page 1 is never
                // lowered.
                if (page > 1) {
                    page--
                }
                showToast(message)
            }

            override fun success(data: String, message: String) {
                if (page == 1) {
                    dismissLoadingDialog()
                }
                // A first-page response replaces the list. Old items are cleared and the adapter
                // is told at once, even if the new page turns out empty.
                if (page == 1) {
                    messageCenterList.clear()
                    messageCenterAdapter?.notifyDataSetChanged()
                }
                val msgDataModel: MsgDataModel? = JSON.parseObject(data, MsgDataModel::class.java)
                msgDataModel?.let {
                    // A missing msgData list ends load-more. A present list ends it when it is
                    // shorter than 10: 7 items gives 7 < 10 and marks the end, while exactly 10
                    // keeps load-more open, and an empty next page then closes it. If the response
                    // parses to no model, neither call is made.
                    it.msgData?.let { list ->
                        //是否加载完成
                        setRefreshLoadMoreFinish(list.size < 10)
                        if (list.isNotEmpty()) {
                            messageCenterList.addAll(list)
                            messageCenterAdapter?.notifyDataSetChanged()
                        }
                    } ?: kotlin.run {
                        //是否加载完成
                        setRefreshLoadMoreFinish(true)
                    }
                }
            }
        })
    }

    override fun initAdapter() {
        messageCenterAdapter = MessageCenterAdapter(this, messageCenterList, object : MessageCenterAdapter.CallBack {
            override fun onClick(clickId: Int, clickType: Int) {
                // clickId is the tapped segment's object id. clickType 1 opens friend details and
                // passes that user id as the "id" extra; type 2 opens the coin history; type 3
                // opens the feedback records; other types do nothing.
                if (clickType == 1) {
                    val bundle = Bundle()
                    bundle.putString("id", clickId.toString())
                    showActivity(FriendDetailActivity::class.java, bundle)
                } else if (clickType == 2) {
                    showActivity(UcoinCenterHistoryActivity::class.java)
                } else if (clickType == 3) {
                    showActivity(FeedBackRecordActivity::class.java)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_data_list).layoutManager = LayoutManagerUtils.LinearLayout(this, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_data_list).adapter = messageCenterAdapter
        messageCenterAdapter?.notifyDataSetChanged()
    }

    override fun initData() {
        getMessageList()
    }


    /**
     * Sets the title bar text and returns the SmartRefreshLayout from activity_message_center, the
     * layout that initRefreshLayoutId supplies.
     */
    override fun initRefreshLayoutView(savedInstanceState: Bundle?): SmartRefreshLayout {
        Back.tabBack(this, "消息中心")
        return findViewById(R.id.mSmartRefreshLayout)
    }

    override fun initRefreshLayoutId(): Int {
        return R.layout.activity_message_center
    }


}
