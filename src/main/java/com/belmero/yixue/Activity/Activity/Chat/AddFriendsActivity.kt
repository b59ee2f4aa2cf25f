/*
 * Lets the user look up a friend by phone number and shows up to five suggested accounts. Each
 * adapter is built in init() over a list field. Each network callback clears and refills that same
 * list, then notifies its adapter. A search that finds no account swaps the result list for an
 * invite panel, whose share popup uses Utils.shareUrl. Tapping a result or a suggestion opens
 * FriendDetailActivity with that account's bzAccountId as the id extra.
 */
package com.belmero.yixue.Activity.Activity.Chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.PushFriendGridAdapter
import com.belmero.yixue.Adapter.PushFriendListModel
import com.belmero.yixue.Adapter.SearchFriendListAdapter
import com.belmero.yixue.Adapter.SearchFriendListModel
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.LayoutManagerUtils
import com.belmero.yixue.Utils.PopUtils
import com.belmero.yixue.Utils.Utils

/***加好友*/
class AddFriendsActivity : BaseActivity() {
    private var pushFriendGridAdapter: PushFriendGridAdapter? = null
    private var searchFriendListAdapter: SearchFriendListAdapter? = null


    /**
     * Both lists are passed to the adapters in init() and afterwards are only mutated, never
     * reassigned.
     */
    private var searchFriendList = ArrayList<SearchFriendListModel>()
    private var pushFriendList = ArrayList<PushFriendListModel>()


    private fun getPushFriendList() {
        NetRequest.request(ApiService.ApiName.getPushFriendList, null, object : NetRequest.NetCallBack {
            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                // Clearing first means a reply with an empty or unparsable list leaves the grid
                // empty and the title unchanged.
                pushFriendList.clear()
                pushFriendGridAdapter?.notifyDataSetChanged()


                val list = JSON.parseArray(data, PushFriendListModel::class.java)
                if (list != null && list.isNotEmpty()) {
                    // With five or more suggestions, the indices from
                    // Utils.getNoRepetitionRandom(list.size, 5) pick which ones are shown. For
                    // example, 12 results give 5 shown with the title count 5, while 3 results are
                    // all shown with count 3.
                    if (list.size >= 5) {
                        findViewById<TextView>(R.id.tv_push_for_you).text = "为你推荐（5）"
                        for (i in  Utils.getNoRepetitionRandom(list.size, 5)){
                            pushFriendList.add(list[i])
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_push_for_you).text = "为你推荐（" + list.size + ")"
                        pushFriendList.addAll(list)
                    }
                    pushFriendGridAdapter?.notifyDataSetChanged()
                }


            }

            // An error leaves the grid and title as they were.
            override fun error(message: String) {

            }
        })
    }


    private fun getSearchFriends() {
        // phone is the field's live Editable, so the hint built later uses whatever the field
        // holds when the reply arrives.
        val phone = findViewById<EditText>(R.id.edt_phone).text
        // An empty field sends no request and leaves the screen unchanged.
        if (phone.isNullOrEmpty()) {
            return
        }
        // The invite panel and the result list are both hidden while the request runs, and they
        // stay hidden if it fails.
        findViewById<LinearLayout>(R.id.ll_invitation).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_friend_list).visibility = View.GONE
        val map: MutableMap<String, Any> = mutableMapOf()
        map["phone"] = phone
        NetRequest.request(ApiService.ApiName.getSearchFriendList, map, object : NetRequest.NetCallBack {
            override fun error(message: String) {
                showToast(message)
            }

            @SuppressLint("SetTextI18n")
            override fun success(data: String, message: String) {
                searchFriendList.clear()
                searchFriendListAdapter?.notifyDataSetChanged()


                val friend = JSON.parseObject(data, SearchFriendListModel::class.java)
                // A null reply, an account id of 0 or a blank Name counts as no such user. The
                // invite panel then shows, with the phone in its hint.
                if (friend == null || friend.bzAccountId == 0 || friend.Name.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_hint).text = phone.toString() + "-该用户还未注册呢~"
                    findViewById<LinearLayout>(R.id.ll_invitation).visibility = View.VISIBLE
                    return
                }

                findViewById<RecyclerView>(R.id.rv_friend_list).visibility = View.VISIBLE
                // At most one account is listed per search.
                searchFriendList.add(friend)
                searchFriendListAdapter?.notifyDataSetChanged()
            }
        })
    }


    private fun init() {
        //搜索好友
        searchFriendListAdapter = SearchFriendListAdapter(this, searchFriendList, object : SearchFriendListAdapter.CallBack {
            override fun onClick(position: Int) {
                var bundle = Bundle()
                bundle.putString("id", searchFriendList[position].bzAccountId.toString())
                showActivity(FriendDetailActivity::class.java, bundle)
            }
        })
        findViewById<RecyclerView>(R.id.rv_friend_list)?.layoutManager = LayoutManagerUtils.LinearLayout(this, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_friend_list)?.adapter = searchFriendListAdapter
        searchFriendListAdapter?.notifyDataSetChanged()

        //推荐好友
        pushFriendGridAdapter = PushFriendGridAdapter(this, pushFriendList, object : PushFriendGridAdapter.CallBack {
            override fun onClick(position: Int) {
                var bundle = Bundle()
                bundle.putString("id", pushFriendList[position].bzAccountId.toString())
                showActivity(FriendDetailActivity::class.java, bundle)
            }
        })
        // Suggestions are laid out five to a row, which matches the most that are ever picked.
        findViewById<RecyclerView>(R.id.rv_push_list)?.layoutManager = LayoutManagerUtils.GridLayout(this, RecyclerView.VERTICAL, 5)
        findViewById<RecyclerView>(R.id.rv_push_list)?.adapter = pushFriendGridAdapter
        pushFriendGridAdapter?.notifyDataSetChanged()


        //获取推荐好友
        getPushFriendList()


    }

    private fun initOnClick() {
        //搜索
        findViewById<ImageView>(R.id.tv_confirm).setOnClickListener {
            getSearchFriends()
        }
        //邀请
        findViewById<TextView>(R.id.tv_invitation).setOnClickListener {
            // The keyboard is closed before the share popup opens.
            Utils().closeKeyBoard(this)
            PopUtils.popShare(this,"无忧庐","快来加入我们吧",Utils.shareUrl)
        }

    }


    /**
     * init() runs last, after the title bar and click listeners are set, and it starts the
     * suggestion request.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this, "添加好友")
        initOnClick()
        init()
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_add_friends
    }

}
