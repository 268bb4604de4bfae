package com.kc.callshow.look

import android.Manifest
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.ui.MainActivity
import com.kc.callshow.look.ui.ring.FlowLayout
import com.kc.callshow.look.ui.ring.YCRingFragment
import com.kc.callshow.look.util.SearchHiUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * One Robolectric walk through the ring tab of MainActivity against the test server. It pages the
 * column list, shows a failed refresh, previews a ring, sets it as the phone's ringtone, and
 * searches by hot keyword and by typed word. Each step waits with StubServers.waitFor because
 * replies arrive on other threads. ids reads the ids held by the list's BaseQuickAdapter, and row
 * lays the list out to reach a row's view.
 */
class RingTest : AppTest() {
    /**
     * The cast fails if the adapter is not a BaseQuickAdapter whose items are ColumnListBean.Data.
     */
    private fun ids(list: RecyclerView) = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { (it as ColumnListBean.Data).id }

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        // A 20000-pixel-tall layout gives every row of these short lists a view holder. A row
        // outside the laid-out area would make findViewHolderForAdapterPosition return null and
        // the !! throw.
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun ringTabListsSearchesPreviewsAndSetsTheRingtone() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<LinearLayout>(R.id.ll_five).performClick()
        ShadowLooper.idleMainLooper()
        val column = activity.findViewById<RecyclerView>(R.id.rcv_column)
        StubServers.waitFor { (column.adapter?.itemCount ?: 0) == 20 }
        // The first page holds 20 ids, newest first, 2020 down to 2001. Loading more appends the
        // next five, 2025 down to 2021, after 2001.
        val firstPage = (2020 downTo 2001).map { "$it" }
        assertEquals(firstPage, ids(column))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<YCRingFragment>().single()
        // A refresh that fails ends its spinner and says so.
        val layout = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The refresh is expected to fail with the network-error toast and return the layout to
        // its idle state; the server address is restored when the block ends.
        StubServers.unreachable {
            layout.autoRefresh()
            StubServers.waitFor { ShadowToast.getTextOfLatestToast() == "网络连接异常！" && layout.state == RefreshState.None }
        }
        layout.autoLoadMore()
        StubServers.waitFor { column.adapter!!.itemCount == 25 }
        assertEquals(firstPage + (2025 downTo 2021).map { "$it" }, ids(column))

        // A preview plays, and a second tap pauses it.
        val url = fragment.columnList[0].audiourl
        // Without media info the shadow MediaPlayer rejects an unknown source. This entry reports
        // the preview as 4000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(4000, 0))
        row(column, 0).performClick()
        StubServers.waitFor { fragment.isPlaying() }
        row(column, 0).performClick()
        assertFalse(fragment.isPlaying())

        // 设置铃声 on the previewed row makes it the phone's ringtone.
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS
        )
        // Clears the earlier network-error toast so the wait below sees only the toast from this
        // tap.
        ShadowToast.reset()
        row(column, 0).findViewById<TextView>(R.id.tv_set_ls).performClick()
        StubServers.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("设置铃声成功", ShadowToast.getTextOfLatestToast())
        val ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)
        // The ringtone URI must point at a media row whose file is the ring's download path and
        // whose title is the row's title.
        activity.contentResolver.query(ringtone, arrayOf("_data", "title"), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(DownloadHelper.getRingSavePath(url), it.getString(0))
            assertEquals(fragment.columnList[0].title, it.getString(1))
        }

        // A hot keyword searches, and is kept in the history.
        val flow = activity.findViewById<FlowLayout>(R.id.fl_jishenyiqu)
        StubServers.waitFor { flow.childCount == 5 }
        flow.getChildAt(0).findViewById<TextView>(R.id.tv_value).performClick()
        val results = activity.findViewById<RecyclerView>(R.id.rcv_search)
        StubServers.waitFor { (results.adapter?.itemCount ?: 0) > 0 }
        // The hot keyword matches ids eight apart. The typed word below matches the next four,
        // also eight apart, including 2026, which the column list never loaded.
        assertEquals(listOf("2001", "2009", "2017", "2025"), ids(results))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.refreshLayout2).visibility)

        // Searching a word by the keyboard lists what matches, newest word first in the history.
        val box = activity.findViewById<EditText>(R.id.ring_r)
        box.setText("晴天")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StubServers.waitFor { ids(results) == listOf("2002", "2010", "2018", "2026") }
        assertEquals(listOf("海边", "晴天"), SearchHiUtils().getHistoryList())
        box.setText("没有这首歌")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A word with no match empties the list rather than leaving the last results.
        StubServers.waitFor { results.adapter!!.itemCount == 0 }
    }
}
