/*
 * RecyclerView adapter listing PushFriendListModel entries as rows with an avatar, name, sex icon
 * and signature. onCreateViewHolder inflates the row layout and caches its views in ViewHolder.
 * onBindViewHolder fills those views for each position and forwards taps on the option view to the
 * optional CallBack.
 */
package com.belmero.yixue.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.R
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager

class PushFriendListAdapter(
    val ac: Activity,
    val list: List<PushFriendListModel>,
    val callBack: CallBack? = null
) : RecyclerView.Adapter<PushFriendListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A Head that is null, empty or the literal text "null" shows the app logo instead of a
        // remote avatar.
        if (!list[position].Head.isNullOrEmpty() && list[position].Head.toString() != "null") {
            ImageLoaderManager.loadCircleImage(ac, list[position].Head.toString(), holder.iv_avatar)
        } else {
            ImageLoaderManager.loadCircleMipmapImage(ac, R.mipmap.logo, holder.iv_avatar)
        }
        holder.tv_name.setText(list[position].Name)
        // Only Sex == 1 gets the man icon; 0, null and any other value all show the woman icon.
        when (list[position].Sex) {
            1 -> {
                holder.iv_sex.setImageResource(R.mipmap.icon_man)
            }
            else -> {
                holder.iv_sex.setImageResource(R.mipmap.icon_woman)
            }
        }
        holder.tv_sign.setText(list[position].Signature)
        // Only the option view is clickable in this row. The callback gets the position captured
        // at bind time, and nothing happens when callBack is null.
        holder.tv_option.setOnClickListener {
            callBack?.onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_push_friend_list, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_sex: ImageView = itemView.findViewById(R.id.iv_sex)
        val tv_sign: TextView = itemView.findViewById(R.id.tv_sign)
        val tv_option: TextView = itemView.findViewById(R.id.tv_option)
    }

    interface CallBack {
        fun onClick(position: Int)
    }
}
