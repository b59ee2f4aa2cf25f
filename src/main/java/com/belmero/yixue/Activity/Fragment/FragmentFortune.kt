/*
 * Shows the fortune tab: a banner carousel and three day, month and year image cards, each drawn
 * first from locally stored models and then refreshed from the network. Each network reply is
 * stored locally before it is drawn, so the next launch starts from the newest copy. bannerList
 * and bannerModelList are filled together so that a slide's position finds its model when it is
 * tapped. initView sets mainView before every other step, because all view lookups go through it.
 * Pull-to-refresh repeats the two network requests, and onStart and onHiddenChanged both
 * re-request the message count.
 */
package com.belmero.yixue.Activity.Fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.yixue.Activity.Activity.Fortune.FortuneSelectActivity
import com.belmero.yixue.Activity.Activity.Message.MessageCenterActivity
import com.belmero.yixue.Activity.Webs.CommonWebActivity
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Base.Back
import com.belmero.yixue.Base.BaseFragment
import com.belmero.yixue.R
import com.belmero.yixue.SQLite.Dbflow.BannerListModel
import com.belmero.yixue.SQLite.Dbflow.DbflowDataSourceUtils
import com.belmero.yixue.SQLite.Dbflow.HomeImagesListModel
import com.belmero.yixue.Utils.Glide.GlideLoader.GlideImageLoader
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.yixue.Utils.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

/**
 * @Describe 运程板块
 */
class FragmentFortune : BaseFragment() {

    /**根布局*/
    private var mainView:View?=null
    /**轮播列表*/
    private var bannerList=ArrayList<String>()
    /**轮播列表*/
    private var bannerModelList=ArrayList<BannerListModel>()

    /**
     * The local loads run before the network requests, so stored content shows at once and is then
     * replaced by whatever the server returns.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mainView = view
        Back.setHeaderFragment(this, view.findViewById(R.id.tv_action_bar))
        initOnClick()
        // The same call is made on each of the three card images before any image is loaded into
        // them.
        Utils().toSetViewWH(activity!!, mainView!!.findViewById(R.id.iv_day))
        Utils().toSetViewWH(activity!!, mainView!!.findViewById(R.id.iv_month))
        Utils().toSetViewWH(activity!!, mainView!!.findViewById(R.id.iv_year))
        getBannerListForLocal()
        getFortuneImagesForLocal()
        getBannerList()
        getFortuneImages()
    }

    //<editor-fold defaultstate="collapsed" desc="接口">
    /**
     * 获取轮播列表
     */
    private fun getBannerList(){
        // A null result from parseArray skips both storing and drawing, so the banner already on
        // screen stays as it is.
        NetRequest.request(ApiService.ApiName.getBanner, null, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val list=JSON.parseArray(data,BannerListModel::class.java)
                if (list!=null){
                    // The reply is stored before the empty check, so an empty list still reaches
                    // the local store.
                    DbflowDataSourceUtils.insertBannerModel(list)
                    // setBanner keeps the slides on show when there are none, so their models stay.
                    if (list.isEmpty()) return
                    // Both lists are cleared and refilled in one loop so their indices stay
                    // paired. With three items, slide 2 shows the third URL and a tap on it reads
                    // the third model.
                    bannerList.clear()
                    bannerModelList.clear()
                    for (item in list){
                        bannerList.add(item.imgUrl.toString())
                        bannerModelList.add(item)
                    }
                    setBanner()
                }
            }
            // Failures are ignored, and whatever was loaded from the local store stays on screen.
            override fun error(message: String) {

            }
        })
    }

    /**
     * 从本地中获取轮播
     */
    private fun getBannerListForLocal(){
        // Same fill as the network path, but nothing is stored, and an empty store leaves the
        // banner untouched.
        val list=DbflowDataSourceUtils.selectBannerModel()
        if (list.isEmpty())return
        bannerList.clear()
        bannerModelList.clear()
        for (item in list){
            bannerList.add(item.imgUrl.toString())
            bannerModelList.add(item)
        }
        setBanner()
    }

    /**
     * 获取运程类图片
     */
    private fun getFortuneImages(){
        NetRequest.request(ApiService.ApiName.getHomeFortuneImages, null, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                val list=JSON.parseArray(data,HomeImagesListModel::class.java)
                if (list!=null){
                    DbflowDataSourceUtils.insertHomeImagesModel(list)
                    // A fragment left before the reply has no activity to load the images into.
                    val activity = activity ?: return
                    for (item in list){
                        // Id 1 fills the day card, id 2 the month card, and every other id the
                        // year card. With ids 1, 2, 3 and 4, items 3 and 4 both write the year
                        // card, and the last item in the list wins.
                        when(item.id){
                            1 ->{
                                ImageLoaderManager.loadRoundImage(
                                        activity,
                                        item.imgUrl,
                                        mainView!!.findViewById(R.id.iv_day),
                                        12
                                )
                                mainView!!.findViewById<TextView>(R.id.tv_day).text = item.text
                            }
                            2 ->{
                                ImageLoaderManager.loadRoundImage(
                                        activity,
                                        item.imgUrl,
                                        mainView!!.findViewById(R.id.iv_month),
                                        12
                                )
                                mainView!!.findViewById<TextView>(R.id.tv_month).text = item.text
                            }
                            else->{
                                ImageLoaderManager.loadRoundImage(
                                        activity,
                                        item.imgUrl,
                                        mainView!!.findViewById(R.id.iv_year),
                                        12
                                )
                                mainView!!.findViewById<TextView>(R.id.tv_year).text = item.text
                            }
                        }
                    }
                }
            }
            override fun error(message: String) {

            }
        })
    }

    /**
     * 从本地获取运程类图片
     */
    private fun getFortuneImagesForLocal(){
        // Runs from initView, where the fragment is attached and mainView is set, so these lookups
        // don't need the null check the network callback has.
        val list=DbflowDataSourceUtils.selectHomeImagesModel()
        if (list.isEmpty())return
        for (item in list){
            when(item.id){
                1 ->{
                    ImageLoaderManager.loadRoundImage(
                            activity!!,
                            item.imgUrl,
                            mainView!!.findViewById(R.id.iv_day),
                            12
                    )
                    mainView!!.findViewById<TextView>(R.id.tv_day).text = item.text
                }
                2 ->{
                    ImageLoaderManager.loadRoundImage(
                            activity!!,
                            item.imgUrl,
                            mainView!!.findViewById(R.id.iv_month),
                            12
                    )
                    mainView!!.findViewById<TextView>(R.id.tv_month).text = item.text
                }
                else->{
                    ImageLoaderManager.loadRoundImage(
                            activity!!,
                            item.imgUrl,
                            mainView!!.findViewById(R.id.iv_year),
                            12
                    )
                    mainView!!.findViewById<TextView>(R.id.tv_year).text = item.text
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="事件">
    private fun initOnClick(){
        mainView?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.setRefreshHeader(ClassicsHeader(activity).setDrawableArrowSize(20f))//指定为经典Header
        mainView?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The spinner is dismissed at once, without waiting for the two requests below to
                // finish.
                refreshLayout.finishRefresh()
                getBannerList()
                getFortuneImages()
            }
        })
        mainView?.findViewById<LinearLayout>(R.id.ll_msg)?.setOnClickListener {
            showActivity(MessageCenterActivity::class.java)
        }
        mainView?.findViewById<TextView>(R.id.tv_day_fortune)?.setOnClickListener {
            val bundle = Bundle()
            // The indices 0, 1 and 2 follow the day, month and year order used by the three cards.
            bundle.putInt("currIndex", 0)
            showActivity(FortuneSelectActivity::class.java, bundle)
        }
        mainView?.findViewById<TextView>(R.id.tv_month_fortune)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("currIndex", 1)
            showActivity(FortuneSelectActivity::class.java, bundle)
        }
        mainView?.findViewById<TextView>(R.id.tv_year_fortune)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("currIndex", 2)
            showActivity(FortuneSelectActivity::class.java, bundle)
        }
        mainView?.findViewById<Banner>(R.id.banner)?.setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(position: Int) {
                // The banner position indexes bannerModelList, which is kept in step with the
                // image list. A null or blank link makes the tap do nothing.
                val linkUrl=bannerModelList[position].linkUrl
                if (linkUrl.isNullOrBlank())return
                val bundle=Bundle()
                // The web page is opened with an empty title and only the slide's link.
                bundle.putString("title","")
                bundle.putString("url",linkUrl)
                showActivity(CommonWebActivity::class.java,bundle)
            }
        })
    }
    //</editor-fold>

    private fun setBanner(){
        // An empty list leaves the banner as it is. Otherwise the loader, the images, a
        // right-aligned indicator and a 4000 ms slide delay are set, and start() is called again
        // each time a load replaces the images.
        if(bannerList.isEmpty())return
        mainView?.findViewById<Banner>(R.id.banner)?.setImageLoader(GlideImageLoader())
        mainView?.findViewById<Banner>(R.id.banner)?.setImages(bannerList)
        mainView?.findViewById<Banner>(R.id.banner)?.setIndicatorGravity(BannerConfig.RIGHT)
        mainView?.findViewById<Banner>(R.id.banner)?.setDelayTime(4000)
        mainView?.findViewById<Banner>(R.id.banner)?.start()
    }
    /**
     * 方法必须重写
     */
    override fun initLayoutId(): Int {
        return R.layout.fragment_fortune
    }

    override fun onStart() {
        super.onStart()
        // The unread-message hint view is passed in. The safe call gives null when mainView has
        // not been set yet.
        getMsgCount(mainView?.findViewById(R.id.tv_msg_hint))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // This runs on both hide and show, so the count is re-requested each time the tab is
        // switched to or away from.
        super.onHiddenChanged(hidden)
        getMsgCount(mainView?.findViewById(R.id.tv_msg_hint))
    }

}
