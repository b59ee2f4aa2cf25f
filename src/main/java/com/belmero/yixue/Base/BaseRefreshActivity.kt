package com.belmero.yixue.Base

import android.os.Bundle
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Base of the paged list screens: pull to refresh loads page 1, load-more the next page, both
 * through initData.
 */
abstract class BaseRefreshActivity : BaseActivity() {

    var page = 1
    private var refreshLayout: SmartRefreshLayout? = null

    abstract fun initRefreshLayoutId(): Int

    abstract fun initRefreshLayoutView(savedInstanceState: Bundle?): SmartRefreshLayout

    abstract fun initAdapter()

    abstract fun initData()

    override fun initLayoutId(): Int = initRefreshLayoutId()

    override fun initView(savedInstanceState: Bundle?) {
        val layout = initRefreshLayoutView(savedInstanceState)
        refreshLayout = layout
        layout.setOnRefreshListener {
            // Refresh restarts at page 1 and clears a no-more state left by an earlier last page.
            page = 1
            it.setNoMoreData(false)
            initData()
        }
        layout.setOnLoadMoreListener {
            // page is raised before loading because initData reads it to ask for that page.
            page++
            initData()
        }
        // The adapter exists before the first initData fills it.
        initAdapter()
        initData()
    }

    /** Ends the refresh and load-more spinners; noMore stops further loading. */
    fun setRefreshLoadMoreFinish(noMore: Boolean) {
        refreshLayout?.finishRefresh()
        if (noMore) refreshLayout?.finishLoadMoreWithNoMoreData() else refreshLayout?.finishLoadMore()
    }
}
