/*
 * Lists U-coin history entries from UcoinCenterHistoryModel in item_u_coin_center_history rows,
 * each with a date, a description and a signed, coloured amount. onCreateViewHolder inflates the
 * row, ViewHolder looks up its three text views once, and onBindViewHolder fills them from list.
 * This adapter has no click callback.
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

class UcoinCenterHistoryAdapter(
    val ac: Activity,
    val list: MutableList<UcoinCenterHistoryModel>
) :
    RecyclerView.Adapter<UcoinCenterHistoryAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A date shaped "yyyy-MM-dd HH:mm" is shown as "MM-dd" over "yyyy" on two lines. Without a
        // space, or with fewer than three dash pieces, the raw text is shown, and a null date
        // shows as "null".
        var time = list[position].date.toString()
        if (time.contains(" ")) {
            var date: String = time.split(" ")[0]
            if (date.contains("-")) {
                var dateList: MutableList<String> = date.split("-").toMutableList()
                if (dateList.size >= 3) {
                    time = "${dateList[1]}-${dateList[2]}\n${dateList[0]}"//年
                }
            }
        }
        holder.tv_time.text = time
        holder.tv_info.text = list[position].info
        //内容
        if (list[position].type == 0) {//0=充值、充值、签到其他类型 分值
            holder.tv_type.setTextColor(ContextCompat.getColor(ac, R.color.color_red))
            holder.tv_type.text = "+${list[position].jifen}U币 "
        } else {
            holder.tv_type.setTextColor(ContextCompat.getColor(ac, R.color.color_hint))
            holder.tv_type.text = "-${list[position].jifen}U币 "
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_u_coin_center_history, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_info: TextView = itemView.findViewById(R.id.tv_info)
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
    }

}
