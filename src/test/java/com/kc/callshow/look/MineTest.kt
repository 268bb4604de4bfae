/*
 * Covers MineActivity's settings and the screens reached from the mine tab. These are cache size
 * and clearing, and the update offered by StubServers with its download and install intent. Also
 * covered are deleting user data while sparing the call-show files, editing call history, the
 * feedback phone check, the contact screen and the agreement page.
 */
package com.kc.callshow.look

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.bean.UserBean
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.config.TTWSourceConfig
import com.kc.callshow.look.dialog.FxVersionDialog
import com.kc.callshow.look.ui.me.CallHistoryActivity
import com.kc.callshow.look.ui.me.ContactActivity
import com.kc.callshow.look.ui.me.FeedbackActivity
import com.kc.callshow.look.ui.me.MineActivity
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.ShowResultUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

class MineTest : AppTest() {
    @Test
    fun settingsShowCacheClearItAndOfferTheServersUpdate() {
        // 5 × 1024 × 1024 bytes reads as 5.00MB, so the size is shown in 1024-based units with two
        // decimals.
        File(RuntimeEnvironment.getApplication().cacheDir, "big").writeBytes(ByteArray(5 * 1024 * 1024))
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertEquals("5.00MB", activity.findViewById<TextView>(R.id.iv_sz_qchc).text)
        activity.findViewById<View>(R.id.rl_sz_qchc).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_cache).performClick()
        assertEquals("0.00B", activity.findViewById<TextView>(R.id.iv_sz_qchc).text)

        activity.findViewById<View>(R.id.rl_update).performClick()
        // The update check is a server call, so the test polls until FxVersionDialog is the newest
        // dialog.
        StubServers.waitFor { ShadowDialog.getLatestDialog() is FxVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.bbjs_vrtsions).text.contains("新增来电秀分类"))
        dialog.findViewById<View>(R.id.gx_versions).performClick()
        var install: Intent? = null
        // nextStartedActivity removes the intent it returns, so the polled value is kept in
        // install.
        StubServers.waitFor { shadowOf(activity).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The test expects the whole 312-byte download at files/xiya/xiya.apk.
        assertEquals(312L, File(activity.filesDir, "xiya/xiya.apk").length())
    }

    @Test
    fun deletingUserDataWipesTheFolderButTheCallShowFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = File(android.os.Environment.getExternalStorageDirectory(), "callshow")
        // Five files in the external callshow folder; the first two are then saved under the keys
        // the call show reads.
        val files = listOf("a.mp4", "b.mp3", "c.mp4", "d.tmp", "e.tmp").map { File(dir, it).apply { parentFile.mkdirs(); writeText(it) } }
        MmkvUtil.set("CallPhoneVideo", files[0].path)
        MmkvUtil.set("CallShowRing", files[1].path)
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rl_delete_user).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        // Only a.mp4 and b.mp3, stored under CallPhoneVideo and CallShowRing, may survive the
        // wipe.
        assertEquals(files.take(2), files.filter { it.exists() })
    }

    @Test
    fun deletingTwoOfThreeHistoryRowsLeavesOne() {
        // Rows with ids 1, 2 and 3, inserted in that order.
        for (i in 1..3) ShowResultUtils.insertHistory(VideoListBean.DataDTO().apply { id = "$i"; url = "http://x/$i.mp4"; nm = "v$i" })
        val activity = Robolectric.buildActivity(CallHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_call_history)
        val edit = activity.findViewById<TextView>(R.id.tv_edit)
        // Tapping edit switches its label and shows a checkbox on each row.
        edit.performClick()
        assertEquals("删除", edit.text)
        list.measure(0, 0)
        // 3000 high, so all three rows get view holders.
        list.layout(0, 0, 1080, 3000)
        // Positions 0 and 1 are ticked; the remaining row has id 1, so the list shows the newest
        // insert first.
        for (row in 0..1) {
            val box = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<CheckBox>(R.id.cb_check)
            assertEquals(View.VISIBLE, box.visibility)
            box.performClick()
        }
        assertTrue(edit.isEnabled)
        edit.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        assertEquals(listOf("1"), ShowResultUtils.getHistoryList().map { it.id })
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun feedbackNeedsAnElevenDigitPhoneAndReachesTheServer() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_idea).setText("视频很好看")
        // Ten digits are refused with a toast before anything is sent; eleven pass.
        activity.findViewById<EditText>(R.id.et_phone).setText("1380013800")
        activity.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.rb_gz).performClick()
        activity.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        activity.findViewById<View>(R.id.tv_commit).performClick()
        // The activity finishes after a successful submit, so the test polls for that.
        StubServers.waitFor { activity.isFinishing }
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast())
        // The server's last recorded feedback is one tab-separated line whose later fields are the
        // phone and the text.
        assertEquals("3\t13800138000\t视频很好看", StubServer.FEEDBACK.last())
    }

    @Test
    fun contactCopiesTheQqNumberAndOpensChatOnlyWithAToken() {
        val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_qq_enter).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
        activity.findViewById<View>(R.id.tv_online_enter).performClick()
        // Without a token, the online chat shows a busy toast instead of opening.
        assertEquals("客服繁忙，请稍后再试～", ShadowToast.getTextOfLatestToast())
        // With a token on the shared TTWSourceConfig, a tap past the double-click window shows a
        // dialog.
        TTWSourceConfig.getInstance().userBean = UserBean().apply { token = "t-1" }
        afterThrottle()
        activity.findViewById<View>(R.id.tv_online_enter).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Cleared so the token does not stay on the shared config for later code.
        TTWSourceConfig.getInstance().userBean = null
    }

    @Test
    fun agreementRowOpensTheServersPage() {
        val home = Robolectric.buildActivity(com.kc.callshow.look.ui.MainActivity::class.java).setup().get()
        // ll_eight is the mine tab; idling lets its fragment inflate rl_ys.
        home.findViewById<View>(R.id.ll_eight).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        home.findViewById<View>(R.id.rl_ys).performClick()
        StubServers.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val page = ShadowDialog.getLatestDialog().window!!.decorView
        val web = StartApp.texts(page)
        assertEquals(listOf("隐私协议"), web)
        val webView = (page as android.view.ViewGroup).let { findWeb(it) }!!
        // Robolectric's WebView records lastLoadedUrl without fetching it, so only the requested
        // address is checked.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/agreement/privacy_agreement"))
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * holds none.
     */
    private fun findWeb(group: android.view.ViewGroup): android.webkit.WebView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is android.webkit.WebView) return child
            if (child is android.view.ViewGroup) findWeb(child)?.let { return it }
        }
        return null
    }
}
