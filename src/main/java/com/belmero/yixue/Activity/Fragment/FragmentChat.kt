/*
 * Loads the friend list from the server into friendList, which the adapter made in init reads
 * directly, so each load clears and refills that same list before notifying. A load runs on every
 * onStart and each time the tab is shown again. After each load, the sum of unread counts goes to
 * the main screen's indicator. Tapping a row sends the tapped friend, plus the first local user
 * from the database, to the chat screen in a bundle.
 */
package com.belmero.yixue.Activity.Fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Chat.AddFriendsActivity
import com.belmero.yixue.Activity.Activity.Chat.PushFriendsListActivity
import com.belmero.yixue.Adapter.FriendListAdapter
import com.belmero.yixue.Adapter.FriendListModel
import com.belmero.yixue.Adapter.FriendModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseFragment
import com.belmero.yixue.IM.IMChatActivity
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.belmero.yixue.Utils.NavigationUtils.ViewIndicator

/**
 * 好友 (chat tab): the friend list with unread counts; a row opens the chat with that friend.
 */
class FragmentChat : BaseFragment() {

    private var mainView: View? = null
    /**
     * The adapter holds this same list by reference. Change it in place, never reassign it, or the
     * adapter keeps showing the old list.
     */
    private var friendList = ArrayList<FriendListModel>()
    private var friendListAdapter: FriendListAdapter? = null

    /**
     * 获取好友列表
     */
    private fun getFriendList() {
        NetRequest.request(ApiService.ApiName.getFriendList, null, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val model = JSON.parseObject(data, FriendModel::class.java)
                friendList.clear()
                // A null model or null Friends leaves the list empty after the clear, so the badge
                // total becomes 0.
                model?.Friends?.let { friendList.addAll(it) }
                friendListAdapter?.notifyDataSetChanged()
                // The tab shows the unread total of all friends.
                activity?.findViewById<ViewIndicator>(R.id.indicator)?.setCount(friendList.sumOf { it.unReadCount ?: 0 })
            }

            // Failures are ignored, and the list and badge keep their last values.
            override fun error(message: String) {
            }
        })
    }

    /**
     * 打开聊天: this user is the sender, the friend the receiver.
     */
    private fun openChat(friend: FriendListModel) {
        // Takes the first stored user row. With no row, the sender fields go out as empty strings
        // instead of failing.
        val user = DbflowDataSourceUtils.selectUserModel().firstOrNull()
        val bundle = Bundle()
        bundle.putString("sendId", user?.id?.toString() ?: "")
        bundle.putString("sendAvatar", user?.head ?: "")
        bundle.putString("sendNickName", user?.nickname ?: "")
        bundle.putString("receiveId", friend.friendId.toString())
        bundle.putString("receiveAvatar", friend.head ?: "")
        bundle.putString("receiveNickName", friend.name ?: "")
        showActivity(IMChatActivity::class.java, bundle)
    }

    private fun init() {
        // activity!! throws if there is no activity. init is reached only from initView, which
        // runs after the view is created.
        friendListAdapter = FriendListAdapter(activity!!, friendList, object : FriendListAdapter.CallBack {
            override fun onClick(position: Int) {
                // The position is looked up in friendList when the click happens, so it must still
                // match the row the adapter bound.
                openChat(friendList[position])
            }
        })
        mainView?.findViewById<RecyclerView>(R.id.rv_friend_list)?.run {
            layoutManager = LayoutManagerUtils.LinearLayout(activity!!, LinearLayout.VERTICAL)
            adapter = friendListAdapter
        }
        mainView?.findViewById<TextView>(R.id.tv_add_friends)?.setOnClickListener {
            showActivity(AddFriendsActivity::class.java)
        }
        mainView?.findViewById<TextView>(R.id.tv_push_friends)?.setOnClickListener {
            showActivity(PushFriendsListActivity::class.java)
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mainView = view
        // Sizes the status bar spacer so the header sits below the status bar.
        Back.setHeaderFragment(this, view.findViewById(R.id.tv_action_bar))
        init()
    }

    override fun onStart() {
        super.onStart()
        // Unread counts change while the chat screen is open, so the list is read again on return.
        getFriendList()
    }

    /**
     * When tabs are switched by show and hide, onStart does not run again. Showing the tab is
     * therefore the second point that reloads the list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getFriendList()
        }
    }
}
