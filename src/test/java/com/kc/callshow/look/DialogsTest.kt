/*
 * Opens the app's dialogs and checks what each one shows and calls back. It covers the earn-cash
 * tab's coin reward and a batch of dialogs shown over a bare AppCompatActivity, each with one view
 * that must be visible. It also covers the YLDToShowDialog and WallPagerDialog listeners, the text
 * in YLDRingSettingDialog and ProgressDialogKJ, and NoNetworkDialog's reload. That reload requests
 * only once ConnectivityManager reports a transport. Timed behaviour is driven by idling the main
 * looper for set amounts.
 */
package com.kc.callshow.look

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.dialog.AroundRedenvelopeDialog
import com.kc.callshow.look.dialog.CoinRewardDialog
import com.kc.callshow.look.dialog.DailyLoginRewardDialog
import com.kc.callshow.look.dialog.DailyRewardDialog
import com.kc.callshow.look.dialog.LoadingDialog
import com.kc.callshow.look.dialog.NewGiftDialog
import com.kc.callshow.look.dialog.NoNetworkDialog
import com.kc.callshow.look.dialog.OpenRedenvelopeDialog
import com.kc.callshow.look.dialog.RedenvelopeRewardDoubleAgainDialog
import com.kc.callshow.look.dialog.RedenvelopeRewardDoubleDialog
import com.kc.callshow.look.dialog.SettingCallshowStatusDialog
import com.kc.callshow.look.dialog.TomorrowWithdrawDialog
import com.kc.callshow.look.dialog.WallPagerDialog
import com.kc.callshow.look.dialog.YLDRingSettingDialog
import com.kc.callshow.look.dialog.YLDToShowDialog
import com.kc.callshow.look.ui.MainActivity
import com.kc.callshow.look.ui.translation.ProgressDialogKJ
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class DialogsTest : AppTest() {
    @Test
    fun earnCashListsTasksAndCoinRewardPlaysThenCloses() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_three is the earn-cash tab; idling the looper lets its fragment fill the five daily
        // tasks.
        activity.findViewById<LinearLayout>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.rv_daily_activities).adapter!!.itemCount)
        activity.findViewById<View>(R.id.btn_speed_finish).performClick()
        // Tapping the finish button shows CoinRewardDialog as the newest dialog.
        val dialog = ShadowDialog.getLatestDialog() as CoinRewardDialog
        val close = dialog.findViewById<ImageView>(R.id.iv_dialog_close)
        assertEquals(View.INVISIBLE, close.visibility)
        // The close icon starts invisible and appears after three seconds of looper time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, close.visibility)
        // The coin animation's composition loads asynchronously, so the test polls for it before
        // the receive tap.
        StubServers.waitFor { dialog.findViewById<LottieAnimationView>(R.id.lav_coin).composition != null }
        dialog.findViewById<View>(R.id.btn_receive).performClick()
        // Receiving does not close the dialog at once; it dismisses itself three seconds later.
        assertTrue(dialog.isShowing)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun everyOfferedDialogOpensWithItsParts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // AppTheme is applied before any dialog is built from this activity.
        activity.setTheme(R.style.AppTheme)
        // Each dialog is paired with one view id that must be on screen once the dialog is shown.
        val dialogs: List<Pair<Dialog, Int>> = listOf(
            AroundRedenvelopeDialog(activity) to R.id.ib_video_reward,
            DailyLoginRewardDialog(activity) to R.id.btn_receive,
            DailyRewardDialog(activity) to R.id.iv_redenvelope,
            LoadingDialog(activity) to R.id.rb_strength,
            NewGiftDialog(activity) to R.id.lav_get_rewaed,
            OpenRedenvelopeDialog(activity) to R.id.lav_open,
            RedenvelopeRewardDoubleDialog(activity) to R.id.iv_close,
            RedenvelopeRewardDoubleAgainDialog(activity) to R.id.iv_close,
            SettingCallshowStatusDialog(activity) to R.id.bt_look,
            YLDToShowDialog(activity) to R.id.bt_fq,
            TomorrowWithdrawDialog(activity) to R.id.btn_know,
            WallPagerDialog(activity) to R.id.tv_pre_set,
        )
        for ((dialog, part) in dialogs) {
            dialog.show()
            // The double-reward dialogs' only part is their close icon, which shows after 3 s.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            // The dialog's class name labels a failure, so the message tells which dialog broke.
            assertTrue(dialog.javaClass.simpleName, dialog.isShowing && dialog.findViewById<View>(part).isShown)
            dialog.dismiss()
        }

        var looked = 0
        val toShow = YLDToShowDialog(activity)
        toShow.setSureListener(object : YLDToShowDialog.Listener {
            override fun onClick() { looked++ }
        })
        toShow.show()
        toShow.findViewById<View>(R.id.bt_look).performClick()
        assertEquals(1, looked)
        // The same dialog is shown again after bt_look to try its other button.
        toShow.show()
        toShow.findViewById<View>(R.id.bt_fq).performClick()
        assertFalse(toShow.isShowing)
        // bt_fq closes the dialog without calling the Listener, so the count stays at 1.
        assertEquals(1, looked)

        var wallpapers = 0
        val wall = WallPagerDialog(activity)
        wall.setOnWallpaperClickListener { wallpapers++ }
        wall.show()
        wall.findViewById<View>(R.id.tv_pre_set).performClick()
        assertEquals(1, wallpapers)

        // The second and fourth constructor arguments are the song name and author that the dialog
        // shows.
        val ring = YLDRingSettingDialog(activity, ColumnListBean.Data("1", "海边的歌", "", "林夏", null, null, 1))
        ring.show()
        assertEquals("海边的歌", ring.findViewById<TextView>(R.id.tv_song_name).text)
        assertEquals("林夏", ring.findViewById<TextView>(R.id.tv_song_author).text)

        val progress = ProgressDialogKJ(activity, 0)
        progress.show()
        // In mode 0, 3 of 10 gives the text 3/10 and a bar value of 3, not 30, so the bar takes
        // the raw count; 150 of 300 likewise gives 150.
        progress.updateProgress(3, 10)
        assertEquals("3/10", progress.findViewById<TextView>(R.id.tv_current_progress).text)
        assertEquals(3, progress.findViewById<ProgressBar>(R.id.scan_progressbar).progress)
        progress.updateProgress(150, 300)
        assertEquals("150/300", progress.findViewById<TextView>(R.id.tv_current_progress).text)
        assertEquals(150, progress.findViewById<ProgressBar>(R.id.scan_progressbar).progress)
        // Mode 1 shows the circular spinner and hides the count text.
        val spinner = ProgressDialogKJ(activity, 1)
        spinner.show()
        assertTrue(spinner.findViewById<View>(R.id.progressBar_cirle).isShown)
        assertFalse(spinner.findViewById<View>(R.id.tv_current_progress).isShown)
    }

    @Test
    fun noNetworkRetriesOnlyWithANetwork() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // Capabilities with no transport type make the active network count as absent.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        var requests = 0
        val dialog = NoNetworkDialog(activity, "网络连接失败")
        dialog.setOnLoadListener(object : NoNetworkDialog.OnLoadListener {
            override fun request() { requests++ }
        })
        dialog.show()
        dialog.findViewById<View>(R.id.tv_load_again).performClick()
        // The toast is the message passed to the constructor; the dialog stays open and no request
        // is made.
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(0, requests)

        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // A Wi-Fi transport on the same active network makes it count as connected.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        // The second reload tap would fall within the 2 s double-click window, so the test waits
        // it out.
        afterThrottle()
        dialog.findViewById<View>(R.id.tv_load_again).performClick()
        assertEquals(1, requests)
        // With a network, one tap calls request once and dismisses the dialog.
        assertFalse(dialog.isShowing)
    }
}
