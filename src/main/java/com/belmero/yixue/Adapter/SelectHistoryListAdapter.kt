/*
 * Shows past divination records from a list of FortuneSelectHistoryListModel in
 * item_select_history_list rows with a date, a name, the birth time and a view button.
 * onCreateViewHolder inflates each row, ViewHolder caches its four text views, and
 * onBindViewHolder fills them from list. A tap on the view button reports the row position through
 * CallBack.
 */
package com.belmero.yixue.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.R

//占卜历史
class SelectHistoryListAdapter(
    val ac: Activity,
    val list: MutableList<FortuneSelectHistoryListModel>,
    val callBack: CallBack? = null
) :
    RecyclerView.Adapter<SelectHistoryListAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A chaDate shaped "yyyy-MM-dd HH:mm" becomes "MM-dd": the part before the first space is
        // split on dashes and the second and third pieces are kept. A value with no space, or with
        // fewer than three dash pieces, is shown unchanged, and a null shows as "null".
        var time = list[position].chaDate.toString()
        if (time.contains(" ")) {
            var date: String = time.split(" ")[0]
            if (date.contains("-")) {
                var dateList: MutableList<String> = date.split("-").toMutableList()
                if (dateList.size >= 3) {
                    time = "${dateList[1]}-${dateList[2]}"
                }
            }
        }

        holder.tv_time.text = time
        holder.tv_name.text = list[position].name
        holder.tv_birthday.text = "生辰：${list[position].birthday}"
        holder.tv_look.setOnClickListener {
            callBack?.onClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_history_list, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_birthday: TextView = itemView.findViewById(R.id.tv_birthday)
        val tv_look: TextView = itemView.findViewById(R.id.tv_look)

    }

    interface CallBack {
        fun onClick(position: Int)
    }

}
