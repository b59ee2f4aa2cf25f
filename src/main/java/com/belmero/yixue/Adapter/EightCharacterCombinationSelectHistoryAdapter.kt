/*
 * Turns a mutable list of BZHSelectHistoryListModel records into RecyclerView rows showing a
 * shortened date, the name, a colored type label and an optional info line. onCreateViewHolder
 * inflates the row layout, ViewHolder keeps its five TextViews, and onBindViewHolder fills them
 * from the record at the position. Tapping the look view passes that row's position to the
 * optional CallBack.
 */
package com.belmero.yixue.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belmero.yixue.R

/**
 * 生辰八字查询历史
 **/
class EightCharacterCombinationSelectHistoryAdapter(
    val ac: Activity,
    val mDatas: MutableList<BZHSelectHistoryListModel>,
    val callBack: CallBack? = null,
) : RecyclerView.Adapter<EightCharacterCombinationSelectHistoryAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // The row count reads mDatas directly, so code that changes the list must also notify the
        // adapter.
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 获取日期
        var time = mDatas[position].date.toString()
        // Keeps only the month and day, so a value shaped like yyyy-MM-dd HH:mm becomes MM-dd;
        // text with no space, or with fewer than three dash parts, is shown unchanged.
        if (time.contains(" ")) {
            val date = time.split(" ")[0]
            if (date.contains("-")) {
                val split1 = date.split("-")
                if (split1.size >= 3)
                    time = split1[1] + "-" + split1[2]
            }
        }
        holder.tv_time.text = time
        holder.tv_name.text = mDatas[position].name
        // Any type value other than 1, 2 or 3 leaves the label's text, color and background as
        // they were.
        when (mDatas[position].type) {
            // 姻缘
            1 -> {
                holder.tv_type.text = "姻缘"
                holder.tv_type.setTextColor(ContextCompat.getColor(ac, R.color.color_ff5d54))
                holder.tv_type.setBackgroundResource(R.drawable.back_bzh_wedding)
            }
            // 事业
            2 -> {
                holder.tv_type.text = "事业"
                holder.tv_type.setTextColor(ContextCompat.getColor(ac, R.color.color_e48d30))
                holder.tv_type.setBackgroundResource(R.drawable.back_bzh_work)

            }
            // 友情
            3 -> {
                holder.tv_type.text = "友情"
                holder.tv_type.setTextColor(ContextCompat.getColor(ac, R.color.color_85b8fd))
                holder.tv_type.setBackgroundResource(R.drawable.back_bzh_firedship)
            }
        }
        // 生日
        if (mDatas[position].info.isNullOrEmpty())
            // Both branches set visibility, so a recycled row never keeps the previous record's
            // hidden or shown state.
            holder.tv_birthday.visibility = View.GONE
        else {
            holder.tv_birthday.visibility = View.VISIBLE
            holder.tv_birthday.text = mDatas[position].info
        }
        // 查看
        holder.tv_look.setOnClickListener {
            // Passes the position this row was bound with; if no callBack was given, the tap does
            // nothing.
            callBack?.onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_eight_character_combination_select_history,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    /**
     * Finds each TextView once per inflated row, so binding needs no further lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 日期
        val tv_time: TextView = itemView.findViewById<TextView>(R.id.tv_time)

        // 昵称
        val tv_name: TextView = itemView.findViewById<TextView>(R.id.tv_name)

        // 类型
        val tv_type: TextView = itemView.findViewById<TextView>(R.id.tv_type)

        // 生日
        val tv_birthday: TextView = itemView.findViewById<TextView>(R.id.tv_birthday)

        // 查看
        val tv_look: TextView = itemView.findViewById<TextView>(R.id.tv_look)

    }

    /**
     * Gets the position of the row whose look view was tapped.
     */
    interface CallBack {
        fun onClick(position: Int)

    }
}
