/*
 * Robolectric tests of the translation tab. A photo from the camera stub is sent to the test
 * server, translated in the default and then a chosen language pair, and saved to the media store.
 * Other tests cover the view model's language list and error path, the photo album's listing, and
 * the tip shown when camera permission is refused. The tests read the pair each request carried
 * from StubServer.lastTranslation.
 */
package com.kc.callshow.look

import android.Manifest
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.ui.MainActivity
import com.kc.callshow.look.ui.translation.KJPhotoAlbumActivityWDSL
import com.kc.callshow.look.ui.translation.TranslationActivitySL
import com.kc.callshow.look.ui.translation.TranslationFragmentSL
import com.kc.callshow.look.ui.translation.WheelView
import com.kc.callshow.look.ui.translation.ZmPermissionsTipDialogSL
import com.kc.callshow.look.vm.TranslationViewModel
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.tbruyelle.rxpermissions2.RxPermissionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class TranslationTest : AppTest() {
    private fun openTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<LinearLayout>(R.id.ll_seven).performClick()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** Drags a wheel up by rows entries. */
    private fun drag(wheel: WheelView, rows: Int) {
        // drag assumes wheel rows 40 dp tall. At density 2 one row is 80 px, so a one-row drag
        // moves from y 100 to 19, one pixel past a whole row.
        val step = 40 * wheel.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, 100f - rows * step - 1, 0))
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 100f - rows * step - 1, 0))
    }

    @Test
    fun aShotIsTranslatedInTheChosenLanguagesAndSaved() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = openTab()
        activity.findViewById<View>(R.id.take_photo_button).performClick()
        var intent: android.content.Intent? = null
        // The translation screen starts only after the capture callback, so the started intent is
        // polled and kept once seen.
        StubServers.waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        val screen = Robolectric.buildActivity(TranslationActivitySL::class.java, intent).setup().get()
        StubServers.waitFor { ShadowToast.getTextOfLatestToast() == "翻译成功" }
        // With no choice made, the first request asks from auto to en.
        assertEquals("auto->en", StubServer.lastTranslation)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_save).visibility)

        screen.findViewById<View>(R.id.ly_translation).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // One row down the source wheel and two down the target wheel give the en->jp pair checked
        // below.
        drag(picker.findViewById(R.id.ry_form), 1)
        drag(picker.findViewById(R.id.ry_to), 2)
        // Cleared so the wait sees the toast of this second translation, not the first.
        ShadowToast.reset()
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        StubServers.waitFor { ShadowToast.getTextOfLatestToast() == "翻译成功" }
        assertEquals("en->jp", StubServer.lastTranslation)

        screen.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(screen.isFinishing)
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
    }

    @Test
    fun theLanguagesReachTheirObserverAndAnUnreachableServerReportsAnError() {
        // The view model comes from the running Koin context, not from a screen.
        val model = org.koin.core.context.GlobalContext.get().get<TranslationViewModel>()
        val sizes = mutableListOf<Int>()
        model.translations.observeForever { sizes.add(it.size) }
        model.getTranslations()
        // This is asserted with no wait, so the 22 languages must reach the observer before
        // getTranslations returns. observeForever on a value not yet set delivers nothing
        // beforehand.
        assertEquals(listOf(22), sizes)
        StubServers.unreachable {
            // A one-byte image part is enough, since the request goes to an address with no server
            // and only the error flag is checked.
            model.getTranslation("t", HashMap(), MultipartBody.Part.createFormData("image", "a.jpg", ByteArray(1).toRequestBody()))
            StubServers.waitFor { model.translationsError.value == true }
        }
    }

    @Test
    fun theAlbumListsThePhonesPicturesAndClosesItsQuery() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A ten-byte file gives the media row a file that exists.
        val photo = java.io.File(app.filesDir, "a.jpg").apply { writeBytes(ByteArray(10)) }
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.content.ContentValues().apply { put("_data", photo.path) })
        val album = Robolectric.buildActivity(KJPhotoAlbumActivityWDSL::class.java).setup().get()
        assertEquals(1, album.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
        assertTrue(FakeMediaStore.lastQuery!!.isClosed)
    }

    @Test
    fun refusedCameraShowsTheTip() {
        val activity = openTab()
        activity.findViewById<View>(R.id.take_photo_button).performClick()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<TranslationFragmentSL>().single()
        // The tap added an RxPermissionsFragment, and the last one belongs to this request.
        val asker = fragment.requireActivity().supportFragmentManager.fragments.filterIsInstance<RxPermissionsFragment>().last()
        // Request code 42 is the one RxPermissions uses, so the fragment takes this answer as the
        // reply to its own request.
        asker.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog() is ZmPermissionsTipDialogSL)
    }
}
