/*
 * Runs the ring tab from shared state fields. initData shows the stored search history, then in
 * one coroutine loads the sub-columns, selects the first and asks for its first page of rings,
 * setting subId and from before each loadDataList call. A search swaps in the second refresh
 * layout, fills searchList from a single page request and records the word in history; clearing
 * the field swaps back. Previews play through one reused MediaPlayer that is released with the
 * view. Setting a ring goes through the permission check, the optional write-settings screen, a
 * download to the ring path, then RingSetUtil on the UI thread.
 */
package com.kc.callshow.look.ui.ring

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.SearchAdapter
import com.kc.callshow.look.adapter.YLDColumnListAdapter
import com.kc.callshow.look.adapter.YLDColumnSubAdapter
import com.kc.callshow.look.adapter.YLDSearchHistoryAdapter
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.dialog.PermissionWarningDialog
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.download.DownloadTask
import com.kc.callshow.look.download.IDownloadTaskListener
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.VIDEO_URL
import com.kc.callshow.look.ui.base.BaseFragment
import com.kc.callshow.look.util.SearchHiUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The ring tab: a column's ringtones by tab, hot keywords, search with its history, previews,
 * and setting a ring as the phone's ringtone. Loading lives in YCRingFragmentDataList and
 * YCRingFragmentHotSearchList.
 */
class YCRingFragment : BaseFragment() {
    /**
     * Id of the selected sub-column; selectColumn sets it before reloading.
     */
    var subId: String? = null
    /**
     * Page index for the column list: refresh and a column change reset it to 0, and load more
     * adds 1.
     */
    var from = 0
    var columnList: MutableList<ColumnListBean.Data> = mutableListOf()
    var columnListAdapter: YLDColumnListAdapter? = null
    /**
     * Each search result replaces it with a new list.
     */
    var searchList: MutableList<ColumnListBean.Data> = mutableListOf()
    var searchAdapter: SearchAdapter? = null
    var searchHistoryAdapter: YLDSearchHistoryAdapter? = null
    var searchHiUtils: SearchHiUtils? = null
    /**
     * Last searched word, sent as an empty keyword when null.
     */
    var searchContent: String? = null
    /**
     * search() sets this to "search"; it starts empty.
     */
    var status = ""
    var type = 0
    var mPosition = -1
    /**
     * Reset to -1 whenever a new search result arrives.
     */
    var mSearchPosition = -1
    /**
     * The ring that downloadRing acts on; when null, downloadRing does nothing.
     */
    var mAudioBean: ColumnListBean.Data? = null
    /**
     * Created on the first play and released in onDestroyView.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Made once per fragment instance; initView attaches it to the new RecyclerView each time the
     * view is built.
     */
    private val columnSubAdapter = YLDColumnSubAdapter()

    override fun setLayoutResId(): Int = R.layout.fragment_ring

    override fun initView() {
        searchHiUtils = SearchHiUtils()
        columnListAdapter = YLDColumnListAdapter()
        searchAdapter = SearchAdapter()
        searchHistoryAdapter = YLDSearchHistoryAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_column).adapter = columnListAdapter
        requireView().findViewById<RecyclerView>(R.id.rcv_search).adapter = searchAdapter
        requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchHistoryAdapter
        requireView().findViewById<RecyclerView>(R.id.rcv_col_sub).adapter = columnSubAdapter
        searchAdapter!!.setOnItemClickListener(YCRingFragmentSearchItemClick(this))
        searchAdapter!!.setSetListener(YCRingFragmentSearchListener(this))
        // Tapping a history word runs the same search as typing it.
        searchHistoryAdapter!!.setOnItemClickListener { _, _, position ->
            search(searchHistoryAdapter!!.data[position])
        }
        searchHistoryAdapter!!.setDeleteListener(object : YLDSearchHistoryAdapter.Listener {
            override fun onClick(name: String) {
                // The list is rebuilt from storage after the delete instead of removing one row in
                // place.
                searchHiUtils!!.deleteHistoryList(name)
                showHistory()
            }
        })
        columnSubAdapter.setOnItemClickListener { _, _, position ->
            selectColumn(columnSubAdapter.data[position].id)
        }
        // The column list's layout: load more fetches the next page, refresh restarts at page 0,
        // and each runs in its own coroutine.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from += 1
                    lifecycleScope.launch { loadDataList() }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    from = 0
                    lifecycleScope.launch { loadDataList() }
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2).apply {
            // Search always asks for the first 20 results, so only pull-to-refresh is offered, and
            // it repeats the current search.
            setEnableLoadMore(false)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {}
                override fun onRefresh(refreshLayout: RefreshLayout) = toRefreshSearchData()
            })
        }
        val ringR = requireView().findViewById<EditText>(R.id.ring_r)
        ringR.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.text.isNotBlank()) {
                search(v.text.toString().trim())
            }
            true
        }
        ringR.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // search()'s setText also passes through here, but only an empty field hides the
                // results and shows the column list again.
                if (s.isNullOrEmpty()) showSearch(false)
            }
        })
    }

    override fun initData() {
        // History appears synchronously first. The hot list waits for the sub-column load, and
        // because loadColumnSub catches its own errors, a failed load does not stop it.
        showHistory()
        lifecycleScope.launch {
            loadColumnSub()
            loadHotSearchList()
        }
    }

    /**
     * Fetches the sub-columns under RING_ROOT_ID, fills the tab row and selects the first; a
     * response without cols leaves the row unchanged.
     */
    private suspend fun loadColumnSub() {
        try {
            val map = HashMap<String, Any>()
            map["a"] = "d5be54d3df6bddba"
            map["id"] = RING_ROOT_ID
            // A fresh random 32-character hex value for every request: the UUID with its dashes
            // removed.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val cols = CommonRetrofitClient(VIDEO_URL).service.getColumnSub(map).data?.cols ?: return
            columnSubAdapter.setList(cols)
            // An empty list gives null here, which selectColumn ignores.
            selectColumn(cols.firstOrNull()?.id)
        } catch (e: Exception) {
            toException(e)
        }
    }

    /**
     * Marks exactly one column selected, redraws the row and reloads its rings from page 0; a null
     * id changes nothing.
     */
    private fun selectColumn(id: String?) {
        id ?: return
        for (col in columnSubAdapter.data) col.isSelected = col.id == id
        columnSubAdapter.notifyDataSetChanged()
        subId = id
        from = 0
        lifecycleScope.launch { loadDataList() }
    }

    /**
     * The keyboard is hidden first, the word is written back to the field and stored in history
     * before the history list is redrawn, and any preview is paused before the request.
     */
    private fun search(word: String) {
        toHideSoft()
        searchContent = word
        requireView().findViewById<EditText>(R.id.ring_r).setText(word)
        searchHiUtils!!.insertHistory(word)
        showHistory()
        status = "search"
        if (isPlaying()) pause()
        toRefreshSearchData()
    }

    private fun showHistory() {
        val history = searchHiUtils!!.getHistoryList()
        // Reversed in place, so rows show in the opposite of stored order.
        history.reverse()
        // The ll_no_search_history block is visible only when there is at least one entry.
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
            if (history.isEmpty()) View.GONE else View.VISIBLE
        searchHistoryAdapter?.setNewInstance(history)
    }

    private fun showSearch(show: Boolean) {
        // Exactly one of the two refresh layouts is visible after each call.
        requireView().findViewById<View>(R.id.refreshLayout2).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.refreshLayout).visibility = if (show) View.GONE else View.VISIBLE
    }

    /** Searches the rings for searchContent and shows what matches. */
    fun toRefreshSearchData() {
        // The results are switched in before the request so the refresh indicator can be seen
        // finishing.
        showSearch(true)
        lifecycleScope.launch {
            // The view may be gone by the time this runs, because lifecycleScope follows the
            // fragment rather than its view.
            val refresh = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
            try {
                val map = HashMap<String, Any>()
                map["a"] = "d5be54d3df6bddba"
                map["k"] = searchContent ?: ""
                // Always the first page of 20 results.
                map["px"] = 0
                map["ps"] = 20
                map["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean = CommonRetrofitClient(VIDEO_URL).service.getSearchList(map)
                // A missing data list clears the previous results instead of keeping them.
                searchList = bean.data?.toMutableList() ?: mutableListOf()
                mSearchPosition = -1
                searchAdapter?.setNewInstance(searchList)
            } catch (e: Exception) {
                toException(e)
            }
            // Reached after success and after a caught failure alike, so the spinner stops in both
            // cases.
            refresh?.finishRefresh()
        }
    }

    /**
     * MediaPlayer throws IllegalStateException when queried in some states, and that counts as not
     * playing here.
     */
    fun isPlaying(): Boolean = try {
        mediaPlayer?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    /**
     * Plays url as media audio without blocking: prepareAsync returns at once and the listener
     * starts playback when the player is ready; a null url is ignored.
     */
    fun play(url: String?) {
        url ?: return
        try {
            val player = mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
            // reset returns the reused player to idle, which setDataSource requires, even while an
            // earlier preview is still playing.
            player.reset()
            player.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            player.setDataSource(requireContext(), Uri.parse(url))
            player.setOnPreparedListener { it.start() }
            player.prepareAsync()
        } catch (e: Exception) {
            toException(e)
        }
    }

    fun pause() {
        // Checked first because pause is valid only in the started or paused states.
        if (isPlaying()) mediaPlayer?.pause()
    }

    /** Storage, then the write-settings grant, then the ring is downloaded and set. */
    fun checkAndRequestPermission() {
        // requestEachCombined emits one result, granted only when both permissions are.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission ->
            if (!permission.granted) {
                PermissionWarningDialog(requireActivity()).show()
            } else if (Settings.System.canWrite(requireContext())) {
                downloadRing()
            } else {
                // The outcome comes back through onActivityResult.
                startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + requireContext().packageName)),
                    REQUEST_WRITE_SETTINGS
                )
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not relied on; canWrite is asked again to learn whether the grant was
        // given.
        if (requestCode == REQUEST_WRITE_SETTINGS && Settings.System.canWrite(requireContext())) {
            downloadRing()
        }
    }

    /**
     * Downloads mAudioBean's ring into the ring folder, or uses the copy already there, and then
     * sets it.
     */
    private fun downloadRing() {
        val bean = mAudioBean ?: return
        val activity: Activity = requireActivity()
        // Wrapped in runOnUiThread because onCompleted arrives on the download thread; from
        // onAlreadyDownload, on the calling thread, it runs straight away when that thread is the
        // UI thread.
        val setRing = {
            activity.runOnUiThread {
                RingSetUtil.setDefaultRing(activity, bean.audiourl, bean.title, bean.singer, object : RingSetUtil.Listener {
                    override fun onSuccess() {
                        Toast.makeText(activity, "设置铃声成功", Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
        // The third argument puts the file in the ring folder instead of the video default.
        DownloadHelper.downloadUrl(bean.audiourl, object : IDownloadTaskListener {
            override fun onAlreadyDownload() = setRing()
            override fun onPrepare(downloadTask: DownloadTask?) {}
            override fun onStart(downloadTask: DownloadTask?) {}
            override fun onDownloading(downloadTask: DownloadTask?) {}
            override fun onPause(downloadTask: DownloadTask?) {}
            override fun onCancel(downloadTask: DownloadTask?) {}
            override fun onCompleted(downloadTask: DownloadTask?) = setRing()
            // Covers a missing URL, an HTTP failure and an I/O error alike.
            override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                activity.runOnUiThread { Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show() }
            }
        }, DownloadHelper.getRingSavePath(bean.audiourl))
    }

    fun toException(e: Exception) {
        // The toast is skipped once the fragment has no context, for example after detaching.
        e.printStackTrace()
        context?.let { Toast.makeText(it, "网络连接异常！", Toast.LENGTH_SHORT).show() }
    }

    fun toHideSoft() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the tab pauses any preview, and showing the tab again does not resume it.
        if (hidden) pause()
    }

    override fun onDestroyView() {
        // Nulled so a later play builds a fresh player instead of touching a released one.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroyView()
    }

    companion object {
        private const val RING_ROOT_ID = "318620"
        /**
         * Matched in onActivityResult to the write-settings screen.
         */
        private const val REQUEST_WRITE_SETTINGS = 101
    }
}
