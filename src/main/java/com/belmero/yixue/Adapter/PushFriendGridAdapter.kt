/*
 * RecyclerView adapter that shows a fixed list of PushFriendListModel entries as cells with an
 * avatar and a name. onCreateViewHolder inflates each cell and caches its views in ViewHolder.
 * onBindViewHolder fills those views for a position, loads the avatar through ImageLoaderManager
 * and reports taps back through the optional CallBack with the row position.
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

/**
 * 推送好友列表
 */
class PushFriendGridAdapter(
    val ac: Activity,
    val list: List<PushFriendListModel>,
    val callBack: CallBack? = null
) : RecyclerView.Adapter<PushFriendGridAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A Head that is null, empty or the literal text "null" falls back to the app logo, so
        // rows with no avatar still show an image.
        if (!list[position].Head.isNullOrEmpty() && list[position].Head.toString() != "null") {
            ImageLoaderManager.loadCircleImage(ac, list[position].Head.toString(), holder.iv_avatar)
        } else {
            ImageLoaderManager.loadCircleMipmapImage(ac, R.mipmap.logo, holder.iv_avatar)
        }
        holder.tv_name.setText(list[position].Name)
        // Taps on the avatar, name and option views all report the same position, and they do
        // nothing when no callBack was given; the position passed is the one captured at bind
        // time.
        holder.iv_avatar.setOnClickListener {
            callBack?.onClick(position)
        }
        holder.tv_name.setOnClickListener {
            callBack?.onClick(position)
        }
        holder.tv_option.setOnClickListener {
            callBack?.onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_push_friend_grid, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_option: TextView = itemView.findViewById(R.id.tv_option)
    }

    interface CallBack {
        fun onClick(position: Int)
    }
}
