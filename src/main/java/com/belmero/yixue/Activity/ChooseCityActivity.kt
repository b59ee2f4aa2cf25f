/*
 * Lets the user pick a region from the asset file "shuju.json" and search it. jsonDataParser
 * rebuilds the datas list in place, keeping only cities whose name contains the search text. The
 * adapter holds that same list and is refreshed after each rebuild. Tapping a row posts a
 * MessageEvent with msgId 2003, the city and add_de_time on EventBus, then closes the screen. init
 * must create the adapter before the first parse because the parser dereferences it with !!.
 */
package com.belmero.yixue.Activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Adapter.Adapter.ChooseCityAdapter
import com.belmero.yixue.Adapter.ChooseCityModel
import com.belmero.yixue.Adapter.MessageEvent
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Utils

import org.greenrobot.eventbus.EventBus

class ChooseCityActivity : BaseActivity() {
    private var chooseCityAdapter: ChooseCityAdapter?=null
    private var datas:ArrayList<ChooseCityModel> = arrayListOf()

    // 初始化


    @SuppressLint("ApplySharedPref")

    private fun init(){
        // The empty-result label starts hidden; jsonDataParser shows it again only when no city
        // matches.
        findViewById<TextView>(R.id.no_city).visibility=View.GONE
        this.findViewById<Button>(R.id.confirm).setOnClickListener {
            Utils().closeKeyBoard(this)
            val searchText = findViewById<EditText>(R.id.iv_search).text.toString()
            // The text is trimmed, so a search of only spaces becomes "" and brings back the full
            // list.
            jsonDataParser(searchText.trim())

        }
        // The adapter keeps a reference to datas, so clearing and refilling that list is enough
        // for notifyDataSetChanged to show new results.
        chooseCityAdapter = ChooseCityAdapter(this, datas)
        findViewById<ListView>(R.id.data_list).adapter = chooseCityAdapter
        chooseCityAdapter!!.notifyDataSetChanged()

        findViewById<ListView>(R.id.data_list).onItemClickListener= object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {


                // Position indexes the current, possibly filtered, datas list, so the chosen row
                // matches what is on screen.
                val city = datas[position].city.toString()
                val add_de_time = datas[position].add_de_time.toString()

                val mes = MessageEvent()
                mes.msgId = 2003
                mes.msgTitle = city
                mes.msgContent = add_de_time

                EventBus.getDefault().post(mes)

                finish()
            }

        }



        //获取地区数据
        jsonDataParser("")


    }



    /**
     * The asset is read and parsed again on every call, and the results replace whatever the list
     * held before.
     */
    private fun jsonDataParser(searchStr: String) {

        val json: String? = Utils.getJson(this, "shuju.json")
        val parseArray = JSON.parseArray(json)
        // Clearing first keeps results of one search from piling onto the previous one.
        if(datas.isNotEmpty()){
            datas.clear()
        }
        for (i in 0 until parseArray.size) {
            val jsonObject = parseArray.getJSONObject(i)
            val city = jsonObject.getString("city")
            val time = jsonObject.getInteger("time")


            when (searchStr) {
                "" -> {
                    val chooseCityModel = ChooseCityModel(city,time)
                    datas.add(chooseCityModel)

                }
                else -> {
                    // contains is case-sensitive and matches anywhere in the name, e.g. "an" keeps
                    // "Xian" but not "AN".
                    if (city.contains(searchStr)){

                        val chooseCityModel = ChooseCityModel(city,time)
                        datas.add(chooseCityModel)
                    }

                }
            }



        }

        chooseCityAdapter!!.notifyDataSetChanged()

        // Toggles the empty label so an empty result shows a message instead of a blank list.
        if (datas.isEmpty()) { findViewById<TextView>(R.id.no_city).visibility=View.VISIBLE } else { findViewById<TextView>(R.id.no_city).visibility=View.GONE }
    }










    /**
     * The title bar is set up before init loads the full, unfiltered list.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Back.tabBack(this,"选择地区")

        //加载初始化 城市
        init()
    }

    override fun initLayoutId() = R.layout.activity_choose_city
}
