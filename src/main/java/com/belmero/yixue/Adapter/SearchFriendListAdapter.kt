/*
 * Binds each SearchFriendListModel row into an item_search_friend_list view showing avatar, name,
 * sex icon, signature and an action button labelled by friendship status. onCreateViewHolder
 * inflates the row and ViewHolder looks up its five views once, so onBindViewHolder only fills
 * them. Taps on the action button go back to the caller through CallBack with the row position.
 * The adapter reads list directly, so whoever changes the list must notify the adapter.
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

//搜索结果
class SearchFriendListAdapter(
    val ac: Activity,
    val list: MutableList<SearchFriendListModel>,
    val callBack: CallBack? = null
) :
    RecyclerView.Adapter<SearchFriendListAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Besides null and empty, the literal text "null" also counts as no avatar, and all three
        // cases show the app logo instead.
        if (list[position].Head != null && list[position].Head.toString().isNotEmpty() && list[position].Head.toString() != "null") {
            ImageLoaderManager.loadCircleImage(
                ac,
                list[position].Head.toString(),
                holder.iv_avatar
            )
        } else {
            ImageLoaderManager.loadCircleMipmapImage(ac, R.mipmap.logo, holder.iv_avatar)
        }
        holder.tv_name.text = list[position].Name
        // Only Sex == 1 shows the man icon; null, 0 or any other value shows the woman icon.
        if (list[position].Sex != null && list[position].Sex!! == 1) {
            holder.iv_sex.setImageResource(R.mipmap.icon_man)
        } else {
            holder.iv_sex.setImageResource(R.mipmap.icon_woman)
        }

        holder.tv_sign.text = list[position].Signature
        // The listener captures position at bind time, and the callback receives that index into
        // list.
        holder.tv_option.setOnClickListener {
            callBack?.onClick(position)
        }
        //状态(1已经是好友 0=不是好友); a missing status counts as 0, the model's default
        if ((list[position].IsFriend ?: 0) == 0) {
            holder.tv_option.text = "添加"
        } else {
            holder.tv_option.text = "查看"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_friend_list, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_avatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val iv_sex: ImageView = itemView.findViewById(R.id.iv_sex)
        val tv_sign: TextView = itemView.findViewById(R.id.tv_sign)
        val tv_option: TextView = itemView.findViewById(R.id.tv_option)

    }

    /**
     * Implemented by the caller to react to the action button; position indexes list.
     */
    interface CallBack {
        fun onClick(position: Int)
    }

}
