/*
 * Supplies a list of ChooseCityModel entries to an Android list view, one row per entry showing
 * its city text. Each row is inflated from item_choose_city once, then reused through the holder
 * kept in its tag, so getView only rebinds the text.
 */
package com.belmero.yixue.Adapter.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.belmero.yixue.Adapter.ChooseCityModel
import com.belmero.yixue.Application.ProjectApplication
import com.belmero.yixue.R

class ChooseCityAdapter(val ac: Activity, val dataModels: List<ChooseCityModel>) : BaseAdapter() {

    /**
     * Shared across calls; every getView reassigns it before use, so it only ever refers to the
     * holder of the row being bound.
     */
    private var holder: ViewHolder? = null

    var inflater: LayoutInflater = LayoutInflater.from(ProjectApplication.instance)

    override fun getCount(): Int {
        return dataModels.size
    }

    override fun getItem(position: Int): Any {
        return dataModels[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ClickableViewAccessibility", "NewApi", "SetTextI18n", "InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            holder = ViewHolder()
            // Inflated without a parent, so it is not attached here; the list view adds the
            // returned view itself.
            convertView = inflater.inflate(R.layout.item_choose_city, null)
            holder!!.city = convertView!!.findViewById(R.id.city)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val model = dataModels[position]//当前需要显示数据

        holder!!.city!!.text = model.city

        return convertView
    }


    private inner class ViewHolder {
        var city: TextView? = null
    }
}
