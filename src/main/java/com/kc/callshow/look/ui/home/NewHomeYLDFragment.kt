/*
 * Shows a two-column grid of call-show videos from a remote video service, with pull-to-refresh
 * and paged load-more. Loading runs in two stages. getData fetches the column tree and stores the
 * ids of the columns named 最新, 最热 and 炫酷, then getDataList fetches one page of the 最热 column into
 * videoList and the adapter. The page counter from is shared by the refresh callbacks and both
 * stages, and 0 means a fresh first page that replaces the list. With no network detected, or on a
 * timeout or TLS handshake failure, the grid is hidden for the ll_no_network panel, whose retry
 * restarts from getData.
 */
package com.kc.callshow.look.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.YLDVideoListAdapter
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.callshow.LocalVideoListActivity
import com.kc.callshow.look.callshow.VideoListActivity
import com.kc.callshow.look.dialog.PermissionWarningDialog
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.VIDEO_URL
import com.kc.callshow.look.ui.base.BaseFragment
import com.kc.callshow.look.util.LogUtils
import com.kc.callshow.look.util.isInternetAvailable
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.UUID
import java.net.SocketTimeoutException

import javax.net.ssl.SSLHandshakeException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class NewHomeYLDFragment : BaseFragment() {

    /**
     * Column ids set by getData from the column names. They stay null until that request succeeds,
     * so a shortcut tapped earlier starts ItemVideoYLDActivity with a null subid.
     */
    private var subNewId: String? = null
    private var subCoolId: String? = null
    /**
     * Id of the 最热 column. It is both a shortcut target and the column whose pages fill this grid,
     * and toRefreshGetData uses its emptiness to decide whether the column tree must be fetched
     * first.
     */
    var subHotId: String? = null

    override fun setLayoutResId(): Int {
      return R.layout.yld_fragment_new_home
    }

    var videoListAdapter: YLDVideoListAdapter? = null

    /**
     * Rows shown by the adapter. On a first page it becomes the list returned by the service,
     * later pages are appended to it, and it is handed whole to VideoListActivity on item click.
     */
    var videoList = mutableListOf<VideoListBean.DataDTO>()
    /**
     * Page position sent as px. It is 0 for a refresh and rises by one per load-more, so after a
     * refresh and two load-mores it is 2, and that second load-more requested px=2.
     */
    var from = 0
    /**
     * Kept so onDestroyView can cancel the running requests.
     */
    private var columnJob: Job? = null
    private var pageJob: Job? = null

    @SuppressLint("CheckResult")
    override fun initView() {
        StatusBarUtil.setPaddingSmart(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_callvideo_top)
        )
        EventBus.getDefault().register(this)

        // Two equal columns, scrolling vertically.
        requireView().findViewById<RecyclerView>(R.id.rcv_video).layoutManager = GridLayoutManager(
            requireContext(),
            2,
            RecyclerView.VERTICAL,
            false
        )

        videoListAdapter = YLDVideoListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_video).adapter = videoListAdapter
        // Retry from the no-network panel restarts from the column tree. Because isClick is set,
        // it toasts if the network is still missing.
        RxUtils.doubleClick(
            requireView().findViewById<TextView>(R.id.tv_try_again),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    toGetData(true)
                }
            })

        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_local_video),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    checkAndRequestPermission()
                }
            })
        // These shortcuts pass the column id found by getData plus a display title. The recommend
        // button below opens the same 最热 column under another title.
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_new),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val i = Intent(requireContext(), ItemVideoYLDActivity::class.java)
                    i.putExtra("subid", subNewId)
                    i.putExtra("name", "最新")
                    startActivity(i)
                }
            })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_hot),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val i = Intent(requireContext(), ItemVideoYLDActivity::class.java)
                    i.putExtra("subid", subHotId)
                    i.putExtra("name", "最热")
                    startActivity(i)
                }
            })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_cool),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val i = Intent(requireContext(), ItemVideoYLDActivity::class.java)
                    i.putExtra("subid", subCoolId)
                    i.putExtra("name", "炫酷")
                    startActivity(i)
                }
            })
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_recommend_video),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    val i = Intent(requireContext(), ItemVideoYLDActivity::class.java)
                    i.putExtra("subid", subHotId)
                    i.putExtra("name", "精品推荐")
                    startActivity(i)
                }
            })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.iv_classify),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().startActivity<ClassifyVideoYLDActivity>()
                }
            })


        // Both gestures go through toRefreshGetData. The value of from set here tells the later
        // steps which indicator to finish and whether to replace or append.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from += 1
                    toRefreshGetData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    from = 0
                    toRefreshGetData()
                }

            })
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEachCombined emits a single Permission covering both storage permissions, granted
        // only when both are granted. Any refusal shows the warning dialog instead of the local
        // video list.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        requireActivity().startActivity<LocalVideoListActivity>()
                    } else {
                        PermissionWarningDialog(requireActivity()).show()
                    }
                }

            })
    }

    /**
     * If no column id is known yet, the column tree is fetched first and getData then continues to
     * getDataList. Otherwise the page is fetched directly.
     */
    private fun toRefreshGetData() {
        if (isInternetAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility=View.GONE

            if (subHotId.isNullOrEmpty()) {
                toGetData()
            } else {
                getDataList()
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility=View.VISIBLE

            // Offline, nothing is requested, so the indicator that started this call has to be
            // stopped here.
            if (from == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
        }
    }

    /**
     * Delivered on the main thread. A setCallPhone message redraws every row without refetching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list ${event.message}")
            videoListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The first load uses the default isClick=false, so an offline start shows the panel without a
     * toast.
     */
    override fun initData() {
        toGetData()
    }

    private fun toGetData(isClick:Boolean = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility=View.GONE

            getData()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility=View.VISIBLE

            if(isClick){
                Toast.makeText(activity,"请检查网络是否连接!",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getData() {
        // Launched on the main dispatcher so the results can update views directly.
        columnJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = "YOUR_APP_KEY"
                params["id"] = "318633"
                params["px"] = 0
                params["ps"] = 20
                // tc is a fresh 32-character hex token per request, built from a random UUID with
                // its dashes removed.
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val videoSubBean = CommonRetrofitClient(VIDEO_URL).service.getVideoSub(params)

                // The run branch below is taken only when data or cols is null. An empty cols list
                // still enters let, where indexing the absent 318629 column throws and the catch
                // ends the indicators.
                videoSubBean.data?.cols?.filter { it.id != "318629" }
                    ?.let {
                        // Column "318629" holds its own sub-columns, searched separately
                        val coolCols = videoSubBean.data?.cols!!.filter { it.id == "318629" }[0].cols
                        // If several columns share a name, the last one wins.
                        for (bean in it) {
                            if(bean.name=="最新"){
                                subNewId = bean.id
                            }else if(bean.name=="最热"){
                                subHotId = bean.id
                            }
                        }
                        for (bean in coolCols) {
                            if(bean.name=="炫酷"){
                                subCoolId = bean.id
                            }
                        }
                        getDataList()

                    } ?: run {
                        // No columns: the refresh or load-more that asked for them ends here.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }
            } catch (e: Exception) {
                // Cancelled in onDestroyView: the view is gone.
                if (e is CancellationException) throw e
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // Only timeouts and TLS handshake failures switch to the no-network panel. Other
                // errors just stop the indicators and keep the current grid.
                if (e is SocketTimeoutException || e is SSLHandshakeException) {
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility=View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility=View.VISIBLE
                }
            }
        }
    }

    private fun getDataList() {
        // Fetches one page of ten items from the 最热 column at position from.
        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["a"] = "YOUR_APP_KEY"
                // The id is non-null when toRefreshGetData checked it. From getData it is whatever
                // the name search found, and a null ends in the catch below.
                params["id"] = subHotId!!
                params["px"] = from
                params["ps"] = 10
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val videoListBean = CommonRetrofitClient(VIDEO_URL).service.getVideoList(params)

                // The indicator is stopped before the body is checked, so a null data field still
                // ends the refresh or load-more.
                if (from == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                videoListBean.data?.let {
                    // A short page marks the end. With ps=10, a reply of 7 items turns load-more
                    // off, while exactly 10 keeps it on even if the next page comes back empty.
                    if (it.size < 10) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                    }
                    // A first page replaces the list and scrolls to the top. Later pages are
                    // appended to the same list, and the full list is given back to the adapter.
                    if (from == 0) {
                        videoList = it
                        videoListAdapter?.setNewInstance(videoList)
                        requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
                    } else {

                        videoList.addAll(it)
                        videoListAdapter?.setList(videoList)
                    }

                    // The listener is set again after each loaded page. A click opens
                    // VideoListActivity with the whole list, the tapped index, the column id and
                    // the current page position.
                    videoListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                            VideoListActivity.actionStart(activity!!, videoList, i, subHotId, from)
                        }
                    })
                }

            } catch (e: Exception) {
                // Cancelled in onDestroyView: the view is gone.
                if (e is CancellationException) throw e
                if (from == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // The no-network panel's retry loads the same page. Otherwise a failed load-more is
                // asked for again next time.
                if (e is SocketTimeoutException || e is SSLHandshakeException) {
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility=View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility=View.VISIBLE
                } else if (from > 0) {
                    from -= 1
                }
            }
        }
    }

    /**
     * Drops the EventBus subscriber registered in initView and cancels both pending loads before
     * the view is torn down.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        columnJob?.cancel()
        pageJob?.cancel()
        super.onDestroyView()
    }
}
