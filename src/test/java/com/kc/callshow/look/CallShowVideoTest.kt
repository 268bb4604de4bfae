/*
 * Drives the call-show flow against StubServers. The home grid and category screens load and page
 * their videos, and a video opened in VideoListActivity is set as the call show. Failed loads are
 * then retried. StubServers.waitFor polls until background requests reach the adapters. Lists are
 * measured and laid out by hand, so RecyclerView binds the holders the test taps.
 */
package com.kc.callshow.look

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.telecom.TelecomManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.callshow.Mp4Separater
import com.kc.callshow.look.callshow.VideoListActivity
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.ui.MainActivity
import com.kc.callshow.look.ui.home.ClassifyVideoYLDActivity
import com.kc.callshow.look.ui.home.ItemVideoYLDActivity
import com.kc.callshow.look.ui.home.NewHomeYLDFragment
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.ShowResultUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit

class CallShowVideoTest : AppTest() {
    /**
     * Reads each row's nm from the adapter data in order; every row must be a
     * VideoListBean.DataDTO or the cast throws.
     */
    private fun names(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as VideoListBean.DataDTO).nm }

    @Test
    fun homePagesCategoriesSwitchAndAVideoBecomesTheCallShow() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<NewHomeYLDFragment>().single()
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_video)
        // The first page holds 10 videos; loading more appends a second page of 4, so the grid
        // reaches 14.
        StubServers.waitFor { (grid.adapter?.itemCount ?: 0) == 10 }
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        StubServers.waitFor { grid.adapter!!.itemCount == 14 }
        assertEquals("晚霞来电", names(grid).first())

        val classify = Robolectric.buildActivity(ClassifyVideoYLDActivity::class.java).setup().get()
        val tabs = classify.findViewById<RecyclerView>(R.id.rcv_sub)
        val videos = classify.findViewById<RecyclerView>(R.id.rcv_video)
        StubServers.waitFor { (tabs.adapter?.itemCount ?: 0) == 4 && (videos.adapter?.itemCount ?: 0) == 6 }
        // Without a measure and layout no holder is bound, and findViewHolderForAdapterPosition
        // returns null.
        tabs.measure(0, 0)
        tabs.layout(0, 0, 1080, 200)
        // A retry loads the tabs again without doubling them.
        val firstTabs = tabs.adapter
        classify.findViewById<View>(R.id.tv_try_again).performClick()
        // A different adapter object marks the reload as finished, and only then are the counts
        // checked.
        StubServers.waitFor { tabs.adapter !== firstTabs && names(videos).size == 6 }
        assertEquals(4, tabs.adapter!!.itemCount)
        tabs.measure(0, 0)
        tabs.layout(0, 0, 1080, 200)
        // The tab at index 2 narrows the videos to its four entries, compared in server order.
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        StubServers.waitFor { names(videos) == listOf("晚霞来电", "海浪来电", "星空来电", "霓虹来电") }

        // The phone: storage granted, this app the default dialer, and the video's sound track.
        shadowOf(home.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(home.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(home.packageName)
        val list = (grid.adapter as BaseQuickAdapter<*, *>).data.map { it as VideoListBean.DataDTO }.toMutableList()
        // Position 1 is also the one handed to actionStart below, so the page on screen shows
        // bean.
        val bean = list[1]
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024)
        // Registers one AAC track per video save path, so whichever file the set step reads, the
        // extractor finds a 4096-byte sound track in it.
        for (video in list) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(DownloadHelper.getVideoSavePath(video.url)), audio, ByteArray(4096) { it.toByte() })
        }
        VideoListActivity.actionStart(home, list, 1, "318631", 1)
        // Built from the very intent that actionStart sent, so its extras are the ones the app
        // wrote.
        val pager = Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val page = pager.findViewById<RecyclerView>(R.id.rcv_video_list)
        // Exact specs give the list a fixed 1080 by 1920 frame to bind its pages into.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
        // A drag toward the next page binds it, then the list snaps back: the set acts on the page shown.
        page.scrollBy(0, 400)
        page.smoothScrollBy(0, -400)
        // Two seconds of looper time let the smooth scroll back run to its end before position 1
        // is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val item = page.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(bean.nm, item.findViewById<TextView>(R.id.tv_video_name).text)
        item.findViewById<View>(R.id.tv_set).performClick()
        // The confirmation dialog appears only after the work the set tap starts, so the test
        // polls for it.
        StubServers.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_look).performClick()

        // Setting stores the save path under CallPhoneVideo with a non-empty file behind it. It
        // also creates a CallShowRing file, adds one history row for bean and changes the row's
        // label.
        assertEquals(DownloadHelper.getVideoSavePath(bean.url), MmkvUtil.getString("CallPhoneVideo"))
        assertTrue(File(MmkvUtil.getString("CallPhoneVideo")).length() > 0)
        assertTrue(File(MmkvUtil.getString("CallShowRing")).exists())
        assertEquals(listOf(bean.id), ShowResultUtils.getHistoryList().map { it.id })
        assertEquals("已设定", item.findViewById<TextView>(R.id.tv_show).text)
    }

    /** Runs block while the server cannot be reached, and waits until the refresh layout is idle again. */
    private fun unreachable(layout: () -> SmartRefreshLayout, block: () -> Unit) = StubServers.unreachable {
        block()
        // Waits while the server is still unreachable, so the failed request has ended its spinner
        // before the server returns. layout is a lambda because the caller assigns it inside
        // block.
        StubServers.waitFor { layout().state == RefreshState.None }
    }

    @Test
    fun failedLoadsEndTheirSpinnerAndTheFailedPageComesNext() {
        lateinit var grid: RecyclerView
        lateinit var layout: SmartRefreshLayout
        unreachable({ layout }) {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val fragment = home.supportFragmentManager.fragments.filterIsInstance<NewHomeYLDFragment>().single()
            grid = fragment.requireView().findViewById(R.id.rcv_video)
            layout = fragment.requireView().findViewById(R.id.refreshLayout)
            // A second of looper time lets the launch-time load fail first, so autoRefresh starts
            // its own failing request.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            layout.autoRefresh()
        }
        layout.autoRefresh()
        StubServers.waitFor { (grid.adapter?.itemCount ?: 0) == 10 }
        unreachable({ layout }) { layout.autoLoadMore() }
        // 14 is 10 plus the 4-row second page, so the retry fetched the page the failed load did
        // not get.
        layout.autoLoadMore()
        StubServers.waitFor { grid.adapter!!.itemCount == 14 }

        val column = Robolectric.buildActivity(ItemVideoYLDActivity::class.java, Intent().putExtra("subid", "318631")).setup().get()
        val list = column.findViewById<RecyclerView>(R.id.rcv_video)
        val more = column.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        StubServers.waitFor { (list.adapter?.itemCount ?: 0) == 10 }
        unreachable({ more }) { more.autoLoadMore() }
        more.autoLoadMore()
        StubServers.waitFor { list.adapter!!.itemCount == 14 }
    }

    @Test
    fun aVideoThatCannotBeReadReportsFailure() {
        var outcome: Boolean? = null
        Mp4Separater.separateMp4(File("missing.mp4").absolutePath, File("target/missing.m4a").absolutePath, object : Mp4Separater.Listener {
            override fun onResult(result: Boolean?) { outcome = result }
        })
        // Checked without idling the looper, so the listener must have run before separateMp4
        // returned; null would mean it never ran.
        assertEquals(false, outcome)
    }
}
