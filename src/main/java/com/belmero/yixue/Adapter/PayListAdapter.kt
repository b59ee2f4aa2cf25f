/*
 * Binds each PayListModel in the caller's list to an item_pay_list row showing a rounded
 * background image, title, remaining purchases, info, jifen and amount. Row views are looked up
 * once per inflated row by ViewHolder and refilled on every bind. Taps pass only the row index to
 * the optional CallBack, which then reads the entry it needs from the same list.
 */
package com.belmero.yixue.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.R
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager

class PayListAdapter(
    val ac: Activity,
    val list: MutableList<PayListModel>,
    val callBack: CallBack? = null
) : RecyclerView.Adapter<PayListAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PayListAdapter.ViewHolder, position: Int) {
        ImageLoaderManager.loadRoundImage(
            ac,
            list[position].background,
            holder.iv_main,
            15
        )
        holder.tv_title.text = list[position].title
        val count = list[position].count
        // count must be non-null here; 999 or more shows the unlimited text, so 999 gives 不限 while
        // 5 gives 5次.
        if (count!! >= 999) {
            holder.tv_count.text = "剩余购买次数：不限"
        } else {
            holder.tv_count.text = "剩余购买次数：${list[position].count}次"
        }
        holder.tv_info.text = list[position].info
        holder.tv_number.text = "${list[position].jifen}枚"
        holder.tv_money.text = "(仅需${list[position].amount}元)"
        // The index is captured at bind time, and with no callBack set a tap does nothing.
        holder.ll_main.setOnClickListener {
            this.callBack?.onClick(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PayListAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies layout params.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_pay_list,
                parent, false
            )
        )
    }

    /**
     * Every id must exist in item_pay_list, or assigning the missing view to these non-null
     * properties throws.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_main: ImageView = itemView.findViewById(R.id.iv_main)
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_count: TextView = itemView.findViewById(R.id.tv_count)
        val tv_info:TextView=itemView.findViewById(R.id.tv_info)
        val tv_number:TextView=itemView.findViewById(R.id.tv_number)
        val tv_money:TextView=itemView.findViewById(R.id.tv_money)
    }

    interface CallBack {
        fun onClick(position: Int)
    }


}
