/*
 * Shows a two-column grid of videos for one chosen sub-column, under a row of sub-column tabs.
 * initData calls toGetData, which, when online, runs getData to fetch the tabs, selects the first
 * one and then calls getDataList for its videos. Tapping a tab, pulling to refresh or loading more
 * also reach getDataList, through toRefreshGetData. Every list request reads the shared subId and
 * from. columnJob and pageJob hold the running coroutines so onDestroy can cancel them, and the
 * EventBus registration made in initView is undone there.
 */
package com.kc.callshow.look.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.YLDVideoListAdapter
import com.kc.callshow.look.adapter.YLDVideoSubAdapter
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.bean.VideoSubBean
import com.kc.callshow.look.callshow.VideoListActivity
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.VIDEO_URL
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.LogUtils
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.kc.callshow.look.util.isInternetAvailable
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.UUID
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassifyVideoYLDActivity : BaseActivity() {
    /**
     * Holds the tab request started by getData, so onDestroy can cancel it.
     */
    private var columnJob: Job? = null
    /**
     * Holds the newest list request; getDataList cancels the previous one before it replaces this
     * field.
     */
    private var pageJob: Job? = null
    /**
     * The tabs on screen: the top-level columns followed by the children of one nested column,
     * rebuilt on each getData reply.
     */
    var videoSub: MutableList<VideoSubBean.DataDTO.ColsDTO> = mutableListOf()
    var videoList: MutableList<VideoListBean.DataDTO> = mutableListOf()
    var videoSubAdapter: YLDVideoSubAdapter? = null
    var videoListAdapter: YLDVideoListAdapter? = null
    /**
     * Stays null until getData's reply picks a tab. A list load started earlier fails on subId!!
     * inside its try and is handled by its catch.
     */
    var subId: String? = null
    /**
     * Sent as px. Refresh and tab changes set it to 0 and load-more adds 1. At 0 the reply
     * replaces the list, and above 0 it is appended.
     */
    var from = 0
    override fun setLayoutId(): Int {
        return R.layout.yld_activity_classify_video
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_classify_top))
        StatusBarUtil.darkMode(this, true)
        videoSub.clear()
        // Required for onEvent to receive messages; onDestroy unregisters.
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager =
            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        videoListAdapter = YLDVideoListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).adapter = videoListAdapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The retry button passes isClick true, so an offline retry also shows a toast. It reruns
        // the whole tab load, not only the list.
        RxUtils.doubleClick(findViewById(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // For example, from 0 becomes 1 and the request sends px 1. If it fails with
                    // an error other than the two network ones, getDataList's catch sets it back
                    // to 0.
                    from++
                    toRefreshGetData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    from = 0
                    toRefreshGetData()
                }
            })
    }

    /**
     * Like toGetData, but it reloads only the video list for the current subId and never shows a
     * toast.
     */
    fun toRefreshGetData() {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the main thread and only redraws the existing items when a "setCallPhone" message
     * arrives; nothing is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list " + event.message)
            videoListAdapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        toGetData()
    }

    /**
     * isClick only decides whether the offline toast appears; the view switching is the same
     * either way.
     */
    private fun toGetData(isClick: Boolean = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isClick) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getData() {
        // The tab request asks for a fixed id, px 0 and ps 20. tc is a new UUID with its hyphens
        // removed, 32 hex characters per call.
        columnJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = "YOUR_APP_KEY"
                params["id"] = "318633"
                params["px"] = 0
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean =
                    CommonRetrofitClient(VIDEO_URL).service.getVideoSub(params)
                if (bean.data?.cols != null) {
                    // The tab order is every top-level column except 318629, then that column's
                    // children minus one fixed name. For example, cols A, B and 318629 with
                    // children C and D give tabs A, B, C, D.
                    val videoSubNormal =
                        bean.data?.cols!!.filter { it.id != "318629" }
                    // the sub-columns of category 318629 are shown as tabs of their own
                    val videoSubSpecial =
                        bean.data?.cols!!.filter { it.id == "318629" }[0].cols
                    val videoSubSpecialFiltered = videoSubSpecial!!.filter { it.name != "美女" }
                    videoSub.clear()
                    videoSub.addAll(videoSubNormal)
                    videoSub.addAll(videoSubSpecialFiltered)
                    // The span count equals the tab count, so in a vertical grid all tabs fit in
                    // one row; four tabs make four spans.
                    findViewById<RecyclerView>(R.id.rcv_sub).layoutManager =
                        GridLayoutManager(
                            this@ClassifyVideoYLDActivity,
                            videoSub.size,
                            GridLayoutManager.VERTICAL,
                            false
                        )
                    videoSubAdapter = YLDVideoSubAdapter()
                    findViewById<RecyclerView>(R.id.rcv_sub).adapter = videoSubAdapter
                    // The first tab is marked and subId is set before getDataList runs, because
                    // the list request reads subId.
                    videoSub[0].selected = true
                    subId = videoSub[0].id
                    LogUtils.d("subid " + videoSub[0].id)
                    videoSubAdapter?.setNewInstance(videoSub)
                    getDataList()
                    // A tap marks only the tapped tab as selected and restarts at page 0. It first
                    // closes any pending load-more so the footer does not stay open during the new
                    // load.
                    videoSubAdapter?.setOnItemClickListener { adapter, view, position ->
                        subId = videoSub[position].id
                        for (bean in videoSub) {
                            bean.selected = bean.id == subId
                        }
                        LogUtils.d("subid click " + subId)
                        from = 0
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        toRefreshGetData()
                        videoSubAdapter?.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                // Only a timeout or an SSL handshake failure swaps in the no-network view; any
                // other error leaves the screen as it was.
                if (e is SocketTimeoutException || e is SSLHandshakeException) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                }
            }
        }
    }

    fun getDataList() {
        // A request still running for another tab or page is dropped, so its late reply cannot
        // change this list.
        pageJob?.cancel()
        // The list request sends ps 10, which the check below treats as a full page.
        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = "YOUR_APP_KEY"
                params["id"] = subId!!
                params["px"] = from
                params["ps"] = 10
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean =
                    CommonRetrofitClient(VIDEO_URL).service.getVideoList(params)
                // The indicator that matches this request is closed before the data check, so it
                // stops even when the reply has no data.
                if (from == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                if (bean.data == null) {
                    return@launch
                }
                val videos: MutableList<VideoListBean.DataDTO> = bean.data
                // Fewer than 10 items means the last page, so load-more is switched off. Exactly
                // 10 keeps it on, even if the next page turns out empty.
                if (videos.size < 10) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }
                // A first page replaces the list reference and scrolls to the top. A later page is
                // appended to the same list and handed to the adapter again.
                if (from == 0) {
                    videoList = videos
                    videoListAdapter?.setNewInstance(videoList)
                    findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
                } else {
                    videoList.addAll(videos)
                    videoListAdapter?.setList(videoList)
                }
                // Set again after every load. A tap passes the current list, the tapped position,
                // subId and from to VideoListActivity.actionStart.
                videoListAdapter!!.setOnItemClickListener { adapter, view, position ->
                    VideoListActivity.actionStart(
                        this@ClassifyVideoYLDActivity,
                        videoList,
                        position,
                        subId,
                        from
                    )
                }
            } catch (e: Exception) {
                if (from == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // Same rule as in getData: only these two errors show the no-network view, whose
                // retry loads the same page. Otherwise a failed load-more is asked for again next
                // time.
                if (e is SocketTimeoutException || e is SSLHandshakeException) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                } else if (from > 0) {
                    from--
                }
            }
        }
    }

    /**
     * Both jobs run in standalone Main scopes that do not end with the activity, so they are
     * cancelled here to stop late replies from touching views.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        columnJob?.cancel()
        pageJob?.cancel()
        super.onDestroy()
    }
}
