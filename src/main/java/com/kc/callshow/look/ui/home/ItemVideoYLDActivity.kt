/*
 * Displays the videos of one category, chosen by the subid extra, in a two-column grid that loads
 * ten at a time through SmartRefreshLayout. Pull-to-refresh resets the page counter from to 0 and
 * load-more raises it by one. Both go through toGetData, which shows a no-network view when
 * offline and otherwise calls getDataList. getDataList runs a coroutine on the main dispatcher
 * that requests the page, replaces or extends videoList and rebinds the adapter, while a
 * setCallPhone EventBus message only redraws the grid. Tapping a video opens VideoListActivity
 * with the whole list, the tapped position, subId and from.
 */
package com.kc.callshow.look.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.YLDVideoListAdapter
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.bean.VideoListBean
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

class ItemVideoYLDActivity : BaseActivity() {
    /**
     * Read from the name extra and shown only as the title.
     */
    private var name: String? = ""
    /**
     * getDataList sends this as id with !!, so a missing subid extra throws inside its try and is
     * handled there like any non-network failure.
     */
    var subId: String? = null
    /**
     * Index of the last requested page, sent as px. A value of 0 means the first page, which
     * replaces the list, while any larger value appends to it.
     */
    var from: Int = 0
    /**
     * After a first-page load this holds the response list itself, and later pages are appended to
     * that same list.
     */
    var videoList: MutableList<VideoListBean.DataDTO> = ArrayList()
    var videoListAdapter: YLDVideoListAdapter? = null
    /**
     * Only the most recent load is kept here, so onDestroy cancels just that one.
     */
    private var pageJob: Job? = null
    override fun setLayoutId(): Int {
        return R.layout.yld_activity_item_video
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_item_top))
        StatusBarUtil.darkMode(this,  true)
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        subId = intent.getStringExtra("subid")
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = name
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        videoListAdapter = YLDVideoListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).adapter = videoListAdapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        RxUtils.doubleClick(findViewById(R.id.tv_try_again),object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Passing true makes toGetData show a toast if the device is still offline. The
                // request reuses the current from rather than resetting it.
                toGetData(true)
            }

        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, from 2 becomes 3 and page 3 is requested. The catch below steps it
                // back on most failures.
                from += 1
                toGetData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                toGetData()
            }

        })
    }

    /**
     * The event is delivered on the main thread, so the adapter can be refreshed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        if (event.message.equals("setCallPhone")) {
            LogUtils.d("update list " + event.message)
            videoListAdapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {
        toGetData()
    }

    /**
     * The flag is nullable but is only passed as true or left at its false default, so the !!
     * below does not fail for these callers.
     */
    private fun toGetData(isClick: Boolean? = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // The toast appears only for the retry button, not for the initial load, refresh or
            // load-more.
            if (isClick!!) {
                Toast.makeText(this,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun getDataList() {
        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params: MutableMap<String, Any> = HashMap()
                params["a"] = "YOUR_APP_ID"
                params["id"] = subId!!
                // The page size of 10 sent here is the same threshold used below to decide whether
                // more pages exist.
                params["px"] = from
                params["ps"] = 10
                // Each request gets a new token. For example, a 36-character UUID string minus its
                // four hyphens leaves 32 hex characters.
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val homeResult = CommonRetrofitClient(VIDEO_URL).service.getVideoList(params)
                // The indicator is closed before the response is checked, so it stops even when
                // data is null.
                if (from == 0)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                else
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // With no data, the list and the load-more setting stay as they were.
                if (homeResult.data == null) {
                    return@launch
                }
                // For example, 7 items turns load-more off and 10 keeps it on. A last page of
                // exactly 10 therefore allows one more request, which returns fewer.
                if (homeResult.data!!.size < 10) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                }
                if (from == 0) {
                    videoList = homeResult.data
                    videoListAdapter?.setNewInstance(videoList)
                    // A refresh shows the new first page from the top.
                    findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
                } else {
                    videoList.addAll(homeResult.data)
                    videoListAdapter?.setList(videoList)
                }
                // The listener is set again after every successful load. It passes the from value
                // current at tap time, which is the last page requested.
                videoListAdapter!!.setOnItemClickListener { adapter, view, position ->
                    VideoListActivity.actionStart(
                        this@ItemVideoYLDActivity, videoList, position,subId,from
                    )
                }

            } catch (e: Exception) {
                // The same indicator is closed on failure so the refresh or load-more spinner does
                // not stay visible.
                if (from == 0)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                else
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

                //超时异常或者SSL握手等异常
                // The no-network view's retry loads the same page. Otherwise a failed load-more is
                // asked for again next time.
                if (e is SocketTimeoutException || e is SSLHandshakeException) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                } else if (from > 0) {
                    // For example, a failed load of page 3 sets from back to 2, so the next
                    // load-more asks for page 3 again.
                    from -= 1
                }
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The running load, if any, is cancelled as the activity goes away.
        pageJob?.cancel()
        super.onDestroy()
    }

}
