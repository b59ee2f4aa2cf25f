/*
 * Shows feedback records in a RecyclerView: the content, the submit time, and either the reply
 * with its time or a placeholder. Row taps go to an optional CallBack with the position.
 * ViewHolder finds its views once, and onBindViewHolder resets their text and visibility on every
 * bind.
 */
package com.belmero.yixue.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.R

class FeedBackRecordAdapter(
    val ac: Activity,
    val list: MutableList<FeedbackRecordModel>,
    val callBack: CallBack? = null
) : RecyclerView.Adapter<FeedBackRecordAdapter.ViewHolder>() {

    override fun getItemCount() = list.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        vh.tv_feedback_content.text = list[position].feedback
        vh.tv_feedback_time.text = list[position].feedbackTime

        // Only an empty string hides the reply time; null takes the else branch. Both branches set
        // visibility and text, so a recycled holder never keeps a stale time.
        if (list[position].replyTime == "") {
            vh.tv_reply_time.visibility = View.GONE
            vh.tv_reply_time.text = ""
        } else {
            vh.tv_reply_time.visibility = View.VISIBLE
            vh.tv_reply_time.text = list[position].replyTime
        }

        // Only an empty string gets the no-reply placeholder; any other value, null included, goes
        // into the template.
        if (list[position].reply == "") {
            vh.tv_reply_content.text = "回复内容: 暂无回复"
        } else {
            vh.tv_reply_content.text = "回复内容：${list[position].reply}"
        }

        // Set again on each bind, so the callback receives the position from the latest bind.
        vh.ll_main.setOnClickListener {
            callBack?.onClick(position)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feedback_record, parent, false)
        return ViewHolder(inflate)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)
        val tv_feedback_time: TextView = itemView.findViewById(R.id.tv_feedback_time)
        val tv_feedback_content: TextView = itemView.findViewById(R.id.tv_feedback_content)

        val tv_reply_time: TextView = itemView.findViewById(R.id.tv_reply_time)
        val tv_reply_content: TextView = itemView.findViewById(R.id.tv_reply_content)
    }

    interface CallBack {
        fun onClick(position: Int)
    }

}
