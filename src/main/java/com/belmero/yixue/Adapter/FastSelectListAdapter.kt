/*
 * Shows a list of FastSelectListModel entries in a RecyclerView, each row with name, birthday,
 * birthplace and an initial. Taps on a row or its edit icon go to an optional CallBack with the
 * row's position. onCreateViewHolder inflates the row layout, and ViewHolder looks up its views
 * once. onBindViewHolder then fills those views for each position. The adapter reads the caller's
 * mutable list directly, so any change to that list needs a notify call before it shows.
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

import com.belmero.yixue.R
import com.belmero.yixue.Utils.SpellUtils

class FastSelectListAdapter(
    val ac: Activity,
    val list: MutableList<FastSelectListModel>,
    val callBack: CallBack? = null
) :
    RecyclerView.Adapter<FastSelectListAdapter.ViewHolder>() {

    override fun getItemCount() = list.size

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {

        vh.tv_name.text = list[position].Name
        vh.tv_birthday.text = "生辰：" + list[position].Birthday
        vh.tv_birthplace.text = "出生地：" + list[position].Address

        // Show the upper-case spelling of the name's first character; a row without a name shows
        // none, also in a recycled holder.
        if (!list[position].Name.isNullOrEmpty()) {
            // The non-empty check above keeps substring(0, 1) from failing on an empty name. It
            // takes one UTF-16 char, so for "张三" it passes "张" to SpellUtils.
            var firstName = list[position].Name.toString().substring(0, 1)
            firstName = SpellUtils.getSpells(firstName).toUpperCase()
            vh.tv_first_name.text = firstName
        } else {
            vh.tv_first_name.text = ""
        }

        // Both listeners are set again on every bind, so each captures the position of that bind.
        // With no CallBack, a tap does nothing.
        vh.ll_item.setOnClickListener {
            callBack?.onItemClick(position)
        }

        vh.iv_edit.setOnClickListener {
            callBack?.oneditClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fast_select_list, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * The views are found once when the holder is created, so binds don't search the layout again.
     * The layout must contain all six ids, or creating the holder fails.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ll_item: LinearLayout = itemView.findViewById(R.id.ll_item)
        val tv_first_name: TextView = itemView.findViewById(R.id.tv_first_name)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_birthday: TextView = itemView.findViewById(R.id.tv_birthday)
        val tv_birthplace: TextView = itemView.findViewById(R.id.tv_birthplace)
        val iv_edit: ImageView = itemView.findViewById(R.id.iv_edit)
    }

    /**
     * Both methods get the adapter position of the tapped row, not the model.
     */
    interface CallBack {
        fun onItemClick(position: Int)
        fun oneditClick(position: Int)
    }

}
