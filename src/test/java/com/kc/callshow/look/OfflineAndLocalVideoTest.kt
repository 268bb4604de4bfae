/*
 * Robolectric tests of two paths that do not depend on the test server. The first covers the
 * no-network panel, reached both with no connection and with a server that never replies. The
 * second covers choosing a local video as the call video. Both build their screens with setup(),
 * which takes each activity to its resumed state.
 */
package com.kc.callshow.look

import android.content.ContentValues
import android.net.ConnectivityManager
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.callshow.LocalVideoListActivity
import com.kc.callshow.look.ui.home.ClassifyVideoYLDActivity
import com.kc.callshow.look.ui.home.NewHomeYLDFragment
import com.kc.callshow.look.ui.MainActivity
import com.kc.callshow.look.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

class OfflineAndLocalVideoTest : AppTest() {
    @Test
    fun withoutANetworkOrWithTheServerSilentTheRetryPanelShows() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // An empty capabilities object means the active network offers no internet, so the home
        // screen treats the phone as offline before it is built.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = home.supportFragmentManager.fragments.filterIsInstance<NewHomeYLDFragment>().single().requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_no_network).visibility)
        view.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())

        // The socket is bound but never accepts, so connections reach it and no reply ever comes.
        // A request there can only end by timing out, hence the 15-second wait rather than the
        // default 10; use closes the socket afterwards.
        ServerSocket(0).use { silent ->
            StubServers.unreachable("http://127.0.0.1:${silent.localPort}/") {
                val classify = Robolectric.buildActivity(ClassifyVideoYLDActivity::class.java).setup().get()
                StubServers.waitFor(15000) { classify.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLocalVideoOfTwentySecondsBecomesTheCallVideo() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Two videos are inserted, 20000 and 60000 ms long, and the list is expected to keep only
        // the first. As the first row inserted it gets id 1, which is why the stored URI ends in
        // /1.
        for (ms in listOf(20000, 60000)) {
            app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_data", "/sdcard/DCIM/$ms.mp4"); put("mime_type", "video/mp4"); put("duration", ms)
            })
        }
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        val activity = Robolectric.buildActivity(LocalVideoListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_local_video)
        assertEquals(1, list.adapter!!.itemCount)
        // The list is measured unspecified and laid out at 1080 by 2000 so the first row gets a
        // view holder to click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_look).performClick()
        assertEquals("content://media/external/video/media/1", MmkvUtil.getString("CallPhoneVideo"))
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
