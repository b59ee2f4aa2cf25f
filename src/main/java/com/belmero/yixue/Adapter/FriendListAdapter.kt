/*
 * Binds the friend rows that FragmentChat shows. The list is only read here, so its owner must
 * refill it and call notifyDataSetChanged. A row click reports only its position through CallBack,
 * and the owner looks up the friend. The unread badge is hidden when the count is zero.
 */
package com.belmero.yixue.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.R
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager

/**
 * 好友列表 (chat tab): avatar, name, sex, signature and the unread count of each friend.
 */
class FriendListAdapter(
    val ac: Activity,
    val list: List<FriendListModel>,
    val callBack: CallBack? = null
) : RecyclerView.Adapter<FriendListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // An empty head, or the literal text "null", falls back to the app logo cropped round.
        if (!item.head.isNullOrEmpty() && item.head.toString() != "null") {
            ImageLoaderManager.loadCircleImage(ac, item.head.toString(), holder.iv_avatar)
        } else {
            ImageLoaderManager.loadCircleMipmapImage(ac, R.mipmap.logo, holder.iv_avatar)
        }
        holder.tv_name.text = item.name
        // Any sex other than 1, including null, shows the woman icon.
        holder.iv_sex.setImageResource(if (item.sex == 1) R.mipmap.icon_man else R.mipmap.icon_woman)
        holder.tv_sign.text = item.signature
        // A null unread count is treated as 0, which hides the badge.
        val count = item.unReadCount ?: 0
        holder.tv_count.visibility = if (count > 0) View.VISIBLE else View.GONE
        holder.tv_count.text = "$count"
        holder.itemView.setOnClickListener {
            // position is captured when the row is bound. It stays correct as long as the list
            // changes only through notifyDataSetChanged, which rebinds every row.
            callBack?.onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend_list, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_sex: ImageView = itemView.findViewById(R.id.iv_sex)
        val tv_sign: TextView = itemView.findViewById(R.id.tv_sign)
        val tv_count: TextView = itemView.findViewById(R.id.tv_count)
    }

    interface CallBack {
        fun onClick(position: Int)
    }
}
