/*
 * Shows call-show videos as a vertical, full-screen pager, and lets the user apply the snapped
 * video as a call show or a ringtone. actionStart hands over the list, start index, id and page
 * counter through companion fields, which the field initialisers and initView read. When a scroll
 * settles on a new page, the listener in initData moves mVideoBean and mHolder to it and restarts
 * playback; near the end of the list, getDataList appends the next page to that same list. The
 * action buttons store a mode in type and run checkAndRequestPermission; "ring" and "call"
 * continue through downloadVideo, toSetCall and, via system screens, onActivityResult, and end in
 * the confirmation dialog of setDefaultCall. MMKV keys such as VideoClick, isNoVoice and
 * CallPhoneVideo persist state that initStatus and initView read back.
 */
package com.kc.callshow.look.callshow

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.BaseRecAdapter
import com.kc.callshow.look.adapter.BaseRecViewHolder
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.dialog.PermissionWarningDialog
import com.kc.callshow.look.dialog.SettingCallshowDialog
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.download.DownloadTask
import com.kc.callshow.look.download.IDownloadTaskListener
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.VIDEO_URL
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.ui.ring.RingSetUtil
import com.kc.callshow.look.util.LogUtils
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.PermissionUtils
import com.kc.callshow.look.util.RxUtils
import com.kc.callshow.look.util.ShowResultUtils
import com.kc.callshow.look.util.StatusBarUtil
import com.kc.callshow.look.util.isInternetAvailable
import com.kc.callshow.look.view.MyVideoPlayer
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import java.util.UUID
import kotlinx.android.synthetic.main.ac_video_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class VideoListActivity : BaseActivity() {
    private var videoAdapter: ListVideoAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Becomes false once a page returns fewer than 10 items, and from then on no further page
     * requests are made.
     */
    private var isCanScroll = true
    private var snapHelper: PagerSnapHelper? = null
    private val REQUEST_CODE_DEFAULT_DIALER = 100 //设置callshow

    /**
     * Read when the instance is created, which is after actionStart has set mPosition, so this
     * starts as the launch page. The scroll listener compares it with the snapped position to
     * detect a real page change.
     */
    private var currentPosition = mPosition
    /**
     * Set in onPause and consumed once in onResume, so playback resumes only after this activity
     * paused it.
     */
    private var isPlayResume = false
    /**
     * The bean that every action (download, ringtone, call show, status) works on. onHolder
     * overwrites it on each bind and the idle-scroll handler resets it to the snapped page.
     */
    var mVideoBean: VideoListBean.DataDTO? = null
    /**
     * Holder whose views initStatus updates; it changes together with mVideoBean.
     */
    private var mHolder: VideoViewHolder? = null
    /**
     * One of "video", "ring" or "call". It selects the branch taken in checkAndRequestPermission,
     * toSetRingOrCall and setDefaultCall; any other value, including null, takes no branch.
     */
    var type: String? = null
    /**
     * Latest page-loading coroutine, kept so onDestroy can cancel it.
     */
    private var pageJob: Job? = null
    private val REQUEST_CODE_GENERAL_SYSTEM_SETTING = 101 //请求系统铃声设置权限

    private val REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS = 102 //选择本地资源设置完成后返回结果

    /**
     * Hand-over slots for actionStart. Because they are static, they keep their values after this
     * activity finishes and are overwritten on the next launch.
     */
    companion object {
        private var mPosition = 0
        /**
         * Holds the caller's own list reference, so pages appended by getDataList also appear in
         * the caller's list.
         */
        private var mList: MutableList<VideoListBean.DataDTO>? = null
        private var mSubId: String? = ""
        /**
         * Page counter sent as "px". It is incremented before each request and decremented again
         * when a request throws.
         */
        private var mFrom = 0

        /**
         * The Intent carries no extras; all arguments travel through the companion fields, so they
         * must be assigned before startActivity, as done here.
         */
        fun actionStart(
            context: Context,
            list: MutableList<VideoListBean.DataDTO>?,
            position: Int = 0,
            subId: String? = "",
            from: Int = 0
        ) {
            val intent = Intent(context, VideoListActivity::class.java)
            mPosition = position
            mList = list
            mSubId = subId
            mFrom = from
            context.startActivity(intent)
        }
    }

    /**
     * Each item is one full-screen page; all click wiring and player setup happen in onHolder.
     */
    inner class ListVideoAdapter(list: List<VideoListBean.DataDTO>?) :
        BaseRecAdapter<VideoListBean.DataDTO, VideoViewHolder>(list) {
        override fun onCreateHolder(): VideoViewHolder {
            return VideoViewHolder(getViewByRes(R.layout.item_video_detail))
        }

        /**
         * Binding also makes this holder and bean the current ones, then applies initStatus to it.
         * Only the page at the launch index starts playing here; other pages are started by the
         * scroll listener.
         */
        override fun onHolder(holder: VideoViewHolder?, bean: VideoListBean.DataDTO?, position: Int) {
            mHolder = holder
            mVideoBean = bean
            // Full height makes each item fill the RecyclerView, so PagerSnapHelper snaps exactly
            // one video per screen.
            holder!!.itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            // Preview sets the shared VideoClick flag. initStatus then hides rl_show and
            // ll_show_right and shows ll_set, unless this video is already the saved call show.
            RxUtils.doubleClick(holder.tv_show, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                        return
                    }
                    MobclickAgent.onEvent(this@VideoListActivity, "yl")
                    MmkvUtil.set("VideoClick", true)
                    initStatus()
                }

            })

            // "video" mode opens LocalVideoListActivity after the permission check, and its result
            // comes back under REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS.
            RxUtils.doubleClick(holder.tv_video_zz, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@VideoListActivity, "spzz")
                    type = "video"
                    checkAndRequestPermission()
                }

            })

            RxUtils.doubleClick(holder.tv_ring_zz, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@VideoListActivity, "szls")
                    type = "ring"
                    checkAndRequestPermission()
                }

            })

            // The refuse and accept icons start the same "call" flow as tv_set.
            RxUtils.doubleClick(holder.iv_refuse, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    type = "call"
                    checkAndRequestPermission()
                }

            })

            RxUtils.doubleClick(holder.iv_accept, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    type = "call"
                    checkAndRequestPermission()
                }

            })

            RxUtils.doubleClick(holder.tv_set, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@VideoListActivity, "szldx")
                    type = "call"
                    checkAndRequestPermission()
                }

            })

            initStatus()

            // Toggles VideoClick between preview and set layouts. The flag is a single global key,
            // so the choice carries over to every other page that is bound afterwards. initStatus
            // disables iv_bg for the already-saved video.
            holder.iv_bg.setOnClickListener {
                if(MmkvUtil.getBoolean("VideoClick")) {
                    MmkvUtil.set("VideoClick", false)
                } else {
                    MmkvUtil.set("VideoClick", true)
                }
                initStatus()
            }

            holder.tv_video_name.text = mVideoBean?.nm
            holder.jz_video.setUp(mVideoBean?.url, mVideoBean?.nm, 0)
            Glide.with(context).load(mVideoBean?.pvurl).into(holder.jz_video.posterImageView)
            MyVideoPlayer.setVideoImageDisplayType(1)

           // Compares with the launch index, not currentPosition, so rebinding the launch page
           // starts it again.
           if(mPosition == position) {
               if (isInternetAvailable()) {
                   holder.jz_video.startVideoAfterPreloading()
               } else {
                   Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
               }
           }
        }

    }


    inner class VideoViewHolder(var rootView: View) : BaseRecViewHolder(rootView) {
        var tv_video_name: TextView = rootView.findViewById(R.id.tv_video_name)
        var iv_bg: ImageView = rootView.findViewById(R.id.iv_bg)
        var jz_video: MyVideoPlayer = rootView.findViewById(R.id.jz_video)

        var tv_show: TextView = rootView.findViewById(R.id.tv_show)

        var tv_video_zz: TextView = rootView.findViewById(R.id.tv_video_zz)

        var tv_ring_zz: TextView = rootView.findViewById(R.id.tv_ring_zz)

        var iv_refuse: ImageView = rootView.findViewById(R.id.iv_refuse)
        var iv_accept: ImageView = rootView.findViewById(R.id.iv_accept)

        var tv_set: TextView = rootView.findViewById(R.id.tv_set)

        var rl_show: RelativeLayout = rootView.findViewById(R.id.rl_show)//点击预览跳转隐藏
        var ll_show_right: LinearLayout = rootView.findViewById(R.id.ll_show_right)
        var ll_set: LinearLayout = rootView.findViewById(R.id.ll_set)
    }

    /**
     * Returning true consumes the back key while ll_back is disabled, which happens only between a
     * download's onStart/onDownloading and its pause, cancel, completion or error.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_back.isEnabled) {
                super.dispatchKeyEvent(event)
            } else {
                true
            }
        } else
            super.dispatchKeyEvent(event)
    }

    /**
     * Playback for the first page starts when onHolder binds the launch index; scrollToPosition
     * only jumps there without animating through earlier pages.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this@VideoListActivity, rl_video_top)
        snapHelper = PagerSnapHelper()
        snapHelper!!.attachToRecyclerView(rcv_video_list)
        videoAdapter = ListVideoAdapter(mList)
        // Vertical scrolling follows the same ll_back flag as the back key, so the user cannot
        // swipe away from a page while its video downloads.
        layoutManager = object : LinearLayoutManager(this@VideoListActivity) {
            override fun canScrollVertically(): Boolean {
                return ll_back.isEnabled
            }
        }
        rcv_video_list.layoutManager = layoutManager
        rcv_video_list.adapter = videoAdapter
        rcv_video_list.scrollToPosition(mPosition)

        ll_back.setOnClickListener {
            finish()
        }

        iv_voice.setOnClickListener {
            if (!isInternetAvailable()) {
                Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            initVolume()
        }

        // Restores the mute choice saved by initVolume, with volume 0 for muted and 1 otherwise.
        if(MmkvUtil.getBoolean("isNoVoice")) {
            iv_voice.setImageResource(R.mipmap.iv_voice_close)
            MyVideoPlayer.setVolume(0)
        } else {
            iv_voice.setImageResource(R.mipmap.iv_voice)
            MyVideoPlayer.setVolume(1)
        }
    }

    /**
     * Builds the query from the companion fields; "ps" is the page size 10, and "tc" is a fresh
     * UUID with its dashes removed (32 characters). The coroutine runs on the Main dispatcher, so
     * the list append and adapter refresh happen on the main thread.
     */
    private fun getDataList() {
        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String, Any>()
                map["a"] = "YOUR_APP_KEY"
                // A null mSubId throws here; the catch below treats it like any failed request and
                // decrements mFrom.
                map["id"] = mSubId!!
                map["px"] = mFrom
                map["ps"] = 10
                map["tc"] = UUID.randomUUID().toString().replace("-","")
                val bean = CommonRetrofitClient(VIDEO_URL).service.getVideoList(map)
                // A null data field leaves the list, isCanScroll and the already incremented mFrom
                // unchanged.
                if (bean.data == null) return@launch
                // A short page marks the end: 7 items turn paging off, while exactly 10 items
                // allow another request.
                if (bean.data!!.size < 10)
                    isCanScroll = false

                mList?.addAll(bean.data!!)
                videoAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                // The page was not loaded, so the next visit to the second-to-last item asks again.
                mFrom--
            }
        }
    }

    /**
     * Inverts the isNoVoice flag together with the icon and player volume, so initView restores
     * the same state on the next launch.
     */
    private fun initVolume() {
        try {
            if (MmkvUtil.getBoolean("isNoVoice")) {
                MyVideoPlayer.setVolume(1)
                iv_voice.setImageResource(R.mipmap.iv_voice)
                MmkvUtil.set("isNoVoice", false)
            } else {
                MyVideoPlayer.setVolume(0)
                iv_voice.setImageResource(R.mipmap.iv_voice_close)
                MmkvUtil.set("isNoVoice", true)
            }
        } catch (e: Exception) {
        }

    }

    override fun initData() {

        rcv_video_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //SCROLL_STATE_IDLE:静止
                //SCROLL_STATE_DRAGGING:移动
                //SCROLL_STATE_SETTLING:滚动
                when (newState) {
                    // Only the settled state is handled; dragging and settling are ignored, so
                    // each swipe is processed once.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val snapView: View? = snapHelper!!.findSnapView(layoutManager)
                        val position: Int = recyclerView.getChildAdapterPosition(snapView!!)

                        // The snapped item becomes current even when the snap lands back on the
                        // same page, because a drag may have bound the neighbour in the meantime.
                        val holder: RecyclerView.ViewHolder? =
                            recyclerView.getChildViewHolder(snapView)
                        if (holder != null && holder is VideoViewHolder) {
                            // Uses the adapter position of the snapped view as an index into the
                            // shared list.
                            mVideoBean = mList?.get(position)

                            mHolder = holder
                        }
                        // When the snap returns to the same page, playback is left running and no
                        // page load is triggered.
                        if (currentPosition != position) {
                            MyVideoPlayer.releaseAllVideos()
                            if (holder != null && holder is VideoViewHolder) {
                                if (isInternetAvailable()) {
                                    holder.jz_video.startVideoAfterPreloading()
                                } else {
                                    Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                                }
                            }
                            // load the next page when the second-to-last item is reached
                            if (position == mList!!.size - 2) {
                                // With 10 items loaded, settling on index 8 requests page mFrom+1.
                                // Paging stops for good after a short page, but a null response
                                // leaves it enabled.
                                if (isCanScroll) {
                                    mFrom++
                                    getDataList()
                                }
                            }
                        }
                        // Updated after the comparison above so the next settle compares against
                        // this page.
                        currentPosition = position
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                    }
                }
            }
        })
    }

    /**
     * Network is checked first. The runtime storage prompt is shown only once per install, because
     * the MMKV flag is set before the answer arrives. On later calls the grant is only checked,
     * and a missing grant shows PermissionWarningDialog instead of prompting again.
     */
    internal fun checkAndRequestPermission() {
        if (!isInternetAvailable()) {
            Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }
        if (!MmkvUtil.getBoolean("isVideoListReqPerREADWRITE")) {
            MmkvUtil.set("isVideoListReqPerREADWRITE", true)
            // requestEachCombined emits one combined result, and granted is true only when both
            // permissions were granted.
            RxPermissions(this).requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe { permission ->
                if (permission.granted) {
                    when(type) {
                        "call", "ring" -> downloadVideo()
                        "video" -> {
                            val intent = Intent(this@VideoListActivity, LocalVideoListActivity::class.java)
                            startActivityForResult(intent, REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS)
                        }
                    }

                } else {
                    PermissionWarningDialog(this@VideoListActivity).show()
                }
            }
        } else {
            if (PermissionUtils.isGranted(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                when(type) {
                    "call","ring" -> downloadVideo()
                    "video" -> {
                        val intent = Intent(this@VideoListActivity, LocalVideoListActivity::class.java)
                        startActivityForResult(intent, REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS)
                    }
                }


            } else {
                PermissionWarningDialog(this@VideoListActivity).show()
            }
        }
    }


    /**
     * Downloads mVideoBean's url. Each UI change runs through runOnUiThread, so views are touched
     * on the main thread whichever thread calls the listener.
     */
    private fun downloadVideo() {
        DownloadHelper.downloadUrl(mVideoBean?.url, object : IDownloadTaskListener {
            // An already present file skips the progress overlay and the separation step and goes
            // straight to toSetCall.
            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                toSetCall()
            }

            override fun onPrepare(downloadTask: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            // Disabling ll_back here blocks both the back key and scrolling until one of the end
            // callbacks enables it again.
            override fun onStart(downloadTask: DownloadTask?) {
                LogUtils.d("download onStart")
                runOnUiThread {
                    ll_back.isEnabled = false
                    ll_download.visibility = View.VISIBLE
                }
            }

            override fun onDownloading(downloadTask: DownloadTask?) {
                LogUtils.d("download onDownloading")

                runOnUiThread {
                    ll_back.isEnabled = false

                    tv_load_percent.text = "${downloadTask?.percent?.toInt()}%"
                }
            }

            override fun onPause(downloadTask: DownloadTask?) {
                LogUtils.d("download onPause")
                runOnUiThread {
                    ll_back.isEnabled = true

                    ll_download.visibility = View.GONE
                }

            }

            override fun onCancel(downloadTask: DownloadTask?) {
                LogUtils.d("download onCancel")
                runOnUiThread {
                    ll_back.isEnabled = true

                    ll_download.visibility = View.GONE
                }

            }

            // After the overlay is cleared, the video file and the ring path derived from the same
            // url go to Mp4Separater; only a true result continues to toSetCall.
            override fun onCompleted(downloadTask: DownloadTask?) {
                LogUtils.d("download onCompleted")
                runOnUiThread {
                    ll_back.isEnabled = true

                    ll_download.visibility = View.GONE
                    Mp4Separater.separateMp4(
                        DownloadHelper.getVideoSavePath(mVideoBean?.url),
                        DownloadHelper.getRingSavePath(mVideoBean?.url),
                        object : Mp4Separater.Listener {
                            override fun onResult(result: Boolean?) {
                                if (result!!) {
                                    toSetCall()
                                } else {
                                    Toast.makeText(this@VideoListActivity, "视频处理失败！", Toast.LENGTH_LONG).show()
                                }
                            }

                        })

                }


            }

            // The toast appears only when the network is down; other errors just remove the
            // overlay.
            override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
                LogUtils.d("download onError")
                runOnUiThread {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
                    }

                    ll_back.isEnabled = true

                    ll_download.visibility = View.GONE
                }


            }

        })
    }

    /**
     * The current video counts as set when its save path equals the CallPhoneVideo path stored by
     * setDefaultCall. In that case the preview layout is forced and both toggles are disabled.
     * Otherwise the VideoClick flag chooses between the preview layout and ll_set. Every change
     * goes to mHolder, the last bound or snapped page.
     */
    internal fun initStatus() {
        LogUtils.e("click status ${MmkvUtil.getBoolean("VideoClick")}")
        if (DownloadHelper.getVideoSavePath(mVideoBean?.url) == MmkvUtil.getString("CallPhoneVideo")) {
            mHolder?.rl_show?.visibility = View.VISIBLE
            mHolder?.ll_show_right?.visibility = View.VISIBLE
            mHolder?.ll_set?.visibility = View.GONE
            mHolder?.tv_show?.text = "已设定"
            mHolder?.iv_bg?.isEnabled = false
            mHolder?.tv_show?.isEnabled = false
        } else {
            mHolder?.tv_show?.text = "预览"
            mHolder?.iv_bg?.isEnabled = true
            mHolder?.tv_show?.isEnabled = true
            if (MmkvUtil.getBoolean("VideoClick")) {
                mHolder?.rl_show?.visibility = View.GONE
                mHolder?.ll_show_right?.visibility = View.GONE
                mHolder?.ll_set?.visibility = View.VISIBLE
            } else {
                mHolder?.rl_show?.visibility = View.VISIBLE
                mHolder?.ll_show_right?.visibility = View.VISIBLE
                mHolder?.ll_set?.visibility = View.GONE
            }
        }

    }

    /**
     * Download and separation callbacks can arrive after the user has left. The isFinishing check
     * stops dialogs and system screens from opening over a closing activity.
     */
    internal fun toSetCall() {
        if (isFinishing)
            return
        toSetRingOrCall()
    }

    private fun toSetRingOrCall() {
        when(type) {
            "call" -> {
                // Setting a call show requires this app to be the default dialer. Otherwise the
                // system is asked, and the answer comes back in onActivityResult under
                // REQUEST_CODE_DEFAULT_DIALER.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (CheckDefaultUtil.isDefaultPhoneCallApp(this)) {
                        setDefaultCall()
                    } else {
                        val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivityForResult(intent, REQUEST_CODE_DEFAULT_DIALER)
                        } else {
                            Toast.makeText(this@VideoListActivity, "该手机暂不支持设置默认电话应用！", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    // On API levels below 23 the call branch only shows this message.
                    Toast.makeText(this@VideoListActivity, "Android 6.0 以上才支持修改默认电话应用！", Toast.LENGTH_LONG)
                        .show()
                }
            }
            "ring" -> {
                // On API levels below 23 the ring branch does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Changing the system ringtone needs the write-settings grant. Without it, the
                    // system settings page for this package is opened, and onActivityResult
                    // re-checks canWrite rather than trusting the result code.
                    if (Settings.System.canWrite(this@VideoListActivity)) {
                        toSetRing()
                    } else {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:$packageName")
                        startActivityForResult(intent, REQUEST_CODE_GENERAL_SYSTEM_SETTING)
                    }
                }

            }
        }
    }

    /**
     * Passes the video url, song name and singer to RingSetUtil; only onSuccess continues, to
     * setDefaultCall.
     */
    private fun toSetRing() {
        RingSetUtil.setDefaultRing(this@VideoListActivity, mVideoBean?.url, mVideoBean?.song?.name, mVideoBean?.song?.singer, object : RingSetUtil.Listener{
            override fun onSuccess() {
                setDefaultCall()
            }
        })
    }

    /**
     * The save happens only when the user confirms the dialog. Both modes store the ring path
     * under CallShowRing. "call" also adds the bean to history if its id is not there yet, records
     * it as CallPhoneVideo, resets VideoClick, refreshes the page and posts "setCallPhone" to
     * EventBus subscribers.
     */
    private fun setDefaultCall() {
        val dialog = SettingCallshowDialog(this@VideoListActivity)
        dialog.setSureListener(object : SettingCallshowDialog.Listener {
            override fun onClick() {
                MmkvUtil.set("CallShowRing", DownloadHelper.getRingSavePath(mVideoBean?.url))
                when(type) {
                    "ring" -> {

                    }
                    "call" -> {
                        var isAlready = false
                        // Linear scan by id keeps the history free of duplicates for this video.
                        for (call in ShowResultUtils.getHistoryList()) {
                            if (call.id == mVideoBean?.id) {
                                isAlready = true
                            }
                        }
                        if (!isAlready) {
                            mVideoBean?.selected = false
                            ShowResultUtils.insertHistory(mVideoBean!!)
                        }

                        MmkvUtil.set("CallPhoneVideo", DownloadHelper.getVideoSavePath(mVideoBean?.url))
                        MmkvUtil.set("VideoClick", false)
                        initStatus()
                        EventBus.getDefault().post(MessageWrap.getInstance("setCallPhone"))
                    }
                }

            }

        })
        dialog.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("setdefault callback $resultCode")
        if (requestCode == REQUEST_CODE_DEFAULT_DIALER) {
            // RESULT_OK means the user accepted this app as the default dialer, so the flow
            // continues to the confirmation dialog.
            if (resultCode == RESULT_OK) {
                setDefaultCall()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_SYSTEM_SETTING) {
            if (Settings.System.canWrite(this@VideoListActivity)) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_LOCAL_SET_SUCCESS) {
            initStatus()
            EventBus.getDefault().post(MessageWrap.getInstance("setCallPhone"))
        }

    }

    /**
     * Same dialog class as setDefaultCall, constructed with mode 1; confirming does nothing.
     */
    private fun toShowPermissionFail() {
        val dialog = SettingCallshowDialog(this@VideoListActivity, 1)
        dialog.setSureListener(object : SettingCallshowDialog.Listener {
            override fun onClick() {

            }

        })
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        if (isPlayResume) {
            MyVideoPlayer.goOnPlayOnResume()
            isPlayResume = false
        }
    }

    /**
     * Pausing the player and setting the flag here lets onResume continue only the playback this
     * activity interrupted.
     */
    override fun onPause() {
        super.onPause()
        MyVideoPlayer.goOnPlayOnPause()
        isPlayResume = true
    }

    /**
     * Cancelling the job stops a pending page load from appending to the list and refreshing the
     * adapter after destruction; all players are released as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("video list onDestroy")
        pageJob?.let {
            it.cancel()
            pageJob = null
        }
        MyVideoPlayer.releaseAllVideos()
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_video_list
    }
}
