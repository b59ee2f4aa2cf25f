/*
 * Shows chat messages in a RecyclerView where each row holds both a left and a right bubble, and
 * only one side is made visible per message. onCreateViewHolder inflates the row and ViewHolder
 * caches its views. onBindViewHolder then fills the time, the content and both avatars from the
 * IMMessgeModel at that position. It picks the side from isMime and text or image from
 * messageType, then routes taps and long presses to the optional OnClick with the row position.
 */
package com.belmero.yixue.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.IM.Adapter.IMMessgeModel
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.lqr.emoji.MoonUtils

/**
 * mDatas is indexed directly by adapter position; ac is the context used for emoji parsing and
 * image loading.
 */
class IMChatListAdapter(
    val ac: Activity,
    val mDatas: List<IMMessgeModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<IMChatListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * Every visibility, image and listener is set on each bind, because a recycled holder still
     * carries the state of the item it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or empty send time hides the time label; any other value is shown as text.
        if(mDatas[position].messageSendTimeStr.isNullOrEmpty()){
            holder?.tv_time?.visibility = View.GONE
        }else{
            holder?.tv_time?.visibility = View.VISIBLE
            holder?.tv_time?.text = mDatas[position].messageSendTimeStr.toString()
        }
        val mtext = mDatas[position].messageContent.toString()

        // Type 2 loads as an image URL, and every other type is text with emoji parsing, matching
        // the views the visibility below shows. Both sides are filled, and the visibility decides
        // which side shows.
        if (mDatas[position].messageType != 2) {
            MoonUtils.identifyFaceExpression(ac, holder?.tv_left_data, mtext, 5, 0.8f)
            MoonUtils.identifyFaceExpression(ac, holder?.tv_right_data, mtext, 5, 0.8f)
        } else {
            ImageLoaderManager.loadImage(ac, mtext, holder?.iv_left_data)
            ImageLoaderManager.loadImage(ac, mtext, holder?.iv_right_data)
        }

        // 右边头像
        if (mDatas[position].sendUserAvatar.isNullOrEmpty() || mDatas[position].sendUserAvatar.toString() == "null") {
            ImageLoaderManager.loadCircleMipmapImage(ac, R.mipmap.logo, holder?.iv_right_chat_head_icon)
        } else {
            ImageLoaderManager.loadCircleImage(ac, mDatas[position].sendUserAvatar, holder?.iv_right_chat_head_icon)
        }
        // 左边头像
        if (mDatas[position].receiveUserAvatar.isNullOrEmpty() || mDatas[position].receiveUserAvatar.toString() == "null") {
            ImageLoaderManager.loadCircleMipmapImage(ac, R.mipmap.logo, holder?.iv_left_chat_head_icon)
        } else {
            ImageLoaderManager.loadCircleImage(ac, mDatas[position].receiveUserAvatar, holder?.iv_left_chat_head_icon)
        }


        // isMime must be non-null, as !! throws a NullPointerException otherwise; true shows only
        // the right bubble.
        if (mDatas[position].isMime!!) {// 在右侧展示自己发出的消息
            holder?.rl_left_msg?.visibility =View.GONE
            holder?.rl_right_msg?.visibility =View.VISIBLE
            // On the visible side, messageType 2 shows the image view and hides the text view, and
            // any other type does the reverse, so type 1 shows tv_right_data.
            if (mDatas[position].messageType == 2) {
                holder?.tv_right_data?.visibility = View.GONE
                holder?.iv_right_data?.visibility = View.VISIBLE
            } else {
                holder?.tv_right_data?.visibility = View.VISIBLE
                holder?.iv_right_data?.visibility = View.GONE
            }
        } else {// 在左侧展示收到对方的消息
            holder?.rl_left_msg?.visibility =View.VISIBLE
            holder?.rl_right_msg?.visibility =View.GONE
            if (mDatas[position].messageType == 2) {
                holder?.tv_left_data?.visibility = View.GONE
                holder?.iv_left_data?.visibility = View.VISIBLE
            } else {
                holder?.tv_left_data?.visibility = View.VISIBLE
                holder?.iv_left_data?.visibility = View.GONE
            }

        }

        // These listeners replace the ones from the holder's previous item; with no OnClick a tap
        // does nothing.
        holder?.iv_left_chat_head_icon?.setOnClickListener {
            onClick?.onHeadClick(position)
        }
        holder?.iv_left_data?.setOnClickListener {
            onClick?.onMsgClick(position)
        }
        holder?.tv_left_data?.setOnClickListener {
            onClick?.onMsgClick(position)
        }
        holder?.iv_right_chat_head_icon?.setOnClickListener {
            onClick?.onHeadClick(position)
        }
        holder?.iv_right_data?.setOnClickListener {
            onClick?.onMsgClick(position)
        }
        holder?.tv_right_data?.setOnClickListener {
            onClick?.onMsgClick(position)
        }
        // Returning true consumes the long press even when onClick is null, so no normal click
        // fires after it.
        holder?.iv_left_data?.setOnLongClickListener {
            onClick?.onMsgLongClick(position)
            true
        }
        holder?.tv_left_data?.setOnLongClickListener {
            onClick?.onMsgLongClick(position)
            true
        }
        holder?.iv_right_data?.setOnLongClickListener {
            onClick?.onMsgLongClick(position)
            true
        }
        holder?.tv_right_data?.setOnLongClickListener {
            onClick?.onMsgLongClick(position)
            true
        }
    }


    /**
     * One layout serves every row, so viewType is unused; attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_im_chat, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each view is looked up once per holder and reused on every bind; a missing id in
     * item_im_chat makes the non-null property throw at creation.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)

        val iv_left_chat_head_icon: ImageView = itemView.findViewById(R.id.iv_left_chat_head_icon)
        val rl_left_msg: LinearLayout = itemView.findViewById(R.id.rl_left_msg)
        val tv_left_data: TextView = itemView.findViewById(R.id.tv_left_data)
        val iv_left_data: ImageView = itemView.findViewById(R.id.iv_left_data)

        val iv_right_chat_head_icon: ImageView = itemView.findViewById(R.id.iv_right_chat_head_icon)
        val rl_right_msg: LinearLayout = itemView.findViewById(R.id.rl_right_msg)
        val tv_right_data: TextView = itemView.findViewById(R.id.tv_right_data)
        val iv_right_data: ImageView = itemView.findViewById(R.id.iv_right_data)
    }

    /**
     * position indexes mDatas; avatar taps on either side go to onHeadClick, and text or image
     * taps go to onMsgClick.
     */
    interface OnClick {
        fun onHeadClick(position: Int)
        fun onMsgClick(position: Int)
        fun onMsgLongClick(position: Int)
    }
}
