/*
 * Robolectric tests of the in-call flow, driving PhoneCallService and PhoneCallActivity with calls
 * built from Android's hidden telecom classes. call makes a ringing Call whose adapter is a proxy
 * that only records method names. Answering or hanging up therefore shows up in requests as
 * answerCall or disconnectCall, with no telecom service behind it. ring hands such a call to the
 * service and opens the activity from the intent the service started. JUnit 4 makes a new test
 * instance for each test method, so requests starts empty in every test.
 */
package com.kc.callshow.look

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.ParcelableCall
import android.telecom.Phone
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.internal.telecom.IInCallAdapter
import com.kc.callshow.look.callshow.PhoneCallActivity
import com.kc.callshow.look.callshow.PhoneCallManager
import com.kc.callshow.look.callshow.PhoneCallService
import com.kc.callshow.look.service.FrontNotify
import com.kc.callshow.look.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

class PhoneCallTest : AppTest() {
    /** What the app asked the telecom framework to do with the call. */
    private val requests = mutableListOf<String>()

    /**
     * Telecom, as the phone runs it: a ringing call is handed to the in-call service, which opens
     * the call screen. What the app asks of the call is recorded in requests.
     */
    private fun ring(number: String?, service: PhoneCallService = Robolectric.setupService(PhoneCallService::class.java)): PhoneCallActivity {
        // The service is expected to start the call screen from onCallAdded; its intent is taken
        // from the application's queue of started activities.
        service.onCallAdded(call(number))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(PhoneCallActivity::class.java, intent).setup().get()
    }

    /** A ringing call; a withheld number has no handle. */
    private fun call(number: String?): Call {
        // Every IInCallAdapter method lands here, records its name and returns null. All calls
        // made in one test share this list, so it cannot tell calls apart.
        val adapter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, method, _ ->
            requests.add(method.name); null
        } as IInCallAdapter
        // Call has no public constructor, so it is built by reflection with no Phone, an id made
        // from the number, the recording adapter and a calling package.
        val call = ReflectionHelpers.callConstructor(
            Call::class.java, ClassParameter.from(Phone::class.java, null), ClassParameter.from(String::class.java, "call-$number"),
            ClassParameter.from(InCallAdapter::class.java, InCallAdapter(adapter)), ClassParameter.from(String::class.java, "com.android.server.telecom"),
            ClassParameter.from(Int::class.javaPrimitiveType, 35)
        )
        shadowOf(call).setState(Call.STATE_RINGING)
        // Details come from a ParcelableCall whose handle is tel:number, or null for a withheld
        // number; its list fields get empty lists rather than being left unset.
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(
            ParcelableCall.ParcelableCallBuilder().setId("call-$number").setState(Call.STATE_RINGING)
                .setHandle(number?.let { Uri.parse("tel:$it") }).setChildCallIds(emptyList()).setConferenceableCallIds(emptyList())
                .setCannedSmsResponses(emptyList()).createParcelableCall()
        ))
        return call
    }

    @Test
    fun ringingCallShowsTheVideoAnswersRepliesAndHangsUp() {
        val video = File(RuntimeEnvironment.getApplication().filesDir, "call.mp4")
        // The source path is relative to the working directory; the copy gives the call a local
        // file in filesDir to play.
        File("stubs/server/data/media/video1.mp4").copyTo(video, true)
        MmkvUtil.set("CallPhoneVideo", video.path)
        val screen = ring("13800138000")
        // Eleven digits are shown grouped 3-4-4, so 13800138000 becomes 138-0013-8000.
        assertEquals("138-0013-8000", screen.findViewById<TextView>(R.id.tv_call_number).text)
        assertEquals("来电", screen.findViewById<TextView>(R.id.tv_call_number_label).text)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl_video).visibility)
        assertEquals(video.path, shadowOf(screen.findViewById<android.widget.VideoView>(R.id.videoView)).videoPath)
        // The location arrives from the test server on another thread, so it is polled.
        StubServers.waitFor { screen.findViewById<TextView>(R.id.tv_call_loc).text == "北京北京 移动" }

        val audio = screen.getSystemService(android.media.AudioManager::class.java)
        // Voice-call volume 3 is set before answering so the later check can tell it was restored.
        audio.setStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL, 3, 0)
        screen.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        assertEquals(listOf("answerCall"), requests)
        // Two seconds of looper time move the call timer on. The pattern accepts 00:01 or 00:02
        // because where the timer's ticks fall within those two seconds is not fixed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(screen.findViewById<TextView>(R.id.tv_call_number_label).text.matches(Regex("通话中：00:0[12]")))
        // Answering turned the speaker on; the first tap turns it off at the volume from before it.
        screen.findViewById<View>(R.id.tv_ysq).performClick()
        assertFalse(audio.isSpeakerphoneOn)
        assertEquals(3, audio.getStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL))

        // SEND_SMS is granted first so the SMS button reaches the reply dialog.
        shadowOf(screen.application).grantPermissions(Manifest.permission.SEND_SMS)
        screen.findViewById<View>(R.id.tv_sms).performClick()
        // The host has no SMS service to send through, so the quick replies are checked as offered.
        val replies = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_sms)
        assertEquals(4, replies.adapter!!.itemCount)
        ShadowDialog.getLatestDialog().dismiss()

        screen.findViewById<View>(R.id.iv_phone_hang_up).performClick()
        assertEquals(listOf("answerCall", "disconnectCall"), requests)
        // Hanging up only sends disconnectCall and the proxy never changes the call's state. The
        // test therefore reports the disconnect itself on the call the manager holds, then idles
        // the looper so the screen reacts and finishes.
        shadowOf(PhoneCallManager.call).triggerStateChanged(Call.STATE_DISCONNECTED)
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun callFromAnUnknownAreaStillWorks() {
        val screen = ring("17700000000")
        assertEquals("177-0000-0000", screen.findViewById<TextView>(R.id.tv_call_number).text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_video).visibility)
        // A real 500 ms sleep lets the location lookup finish on its thread before the looper runs
        // its reply. The empty text shows that an unknown area leaves the location blank.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals("", screen.findViewById<TextView>(R.id.tv_call_loc).text.toString())
        // No call-show video plays, and mute still switches.
        screen.findViewById<TextView>(R.id.tv_voice).performClick()
        // The mute button's label becomes 取消静音, unmute.
        assertEquals("取消静音", screen.findViewById<TextView>(R.id.tv_voice).text)
        screen.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        assertEquals(listOf("answerCall"), requests)
    }

    @Test
    fun aWithheldCallWaitingCanBeAnsweredAfterTheFirstCallEnds() {
        val service = Robolectric.setupService(PhoneCallService::class.java)
        val first = call("13800000001")
        service.onCallAdded(first)
        // Drops the screen intent the first call started, so ring opens the screen for the second
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val screen = ring(null, service)
        assertEquals("", screen.findViewById<TextView>(R.id.tv_call_number).text.toString())
        service.onCallRemoved(first)
        // A fresh service instance receives the pickUp command as a notification action would send
        // it. With the first call removed, the withheld call is the only one left for the single
        // answerCall recorded.
        Robolectric.buildService(PhoneCallService::class.java, android.content.Intent().putExtra("callType", "pickUp")).create().startCommand(0, 1)
        assertEquals(listOf("answerCall"), requests)
    }

    @Test
    fun telLinkOpensTheDialModeWhichPlacesTheCall() {
        val intent = android.content.Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:10086"))
        val screen = Robolectric.buildActivity(PhoneCallActivity::class.java, intent).setup().get()
        assertEquals("10086", screen.findViewById<TextView>(R.id.tv_call_number).text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_call_1).visibility)
        assertTrue(screen.findViewById<View>(R.id.iv_phone_pick_up).isShown)
        screen.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        // Placing the call is handed to the system as an ACTION_CALL intent for the same tel: URI,
        // after which the screen finishes.
        val call = shadowOf(screen).nextStartedActivity
        assertEquals("android.intent.action.CALL", call.action)
        assertEquals("tel:10086", call.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun incomingNotificationActionsReachTheCall() {
        ring("13900000001")
        val manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager::class.java)
        // ring leaves the incoming-call notification posted under FrontNotify.NOTIFY_ID, with
        // answer (接听) and then hang up (挂断) actions.
        val notification = shadowOf(manager).getNotification(FrontNotify.NOTIFY_ID)
        assertEquals(listOf("接听", "挂断"), notification.actions.map { it.title.toString() })
        for (action in notification.actions) {
            // Each action's PendingIntent is unwrapped to the intent it carries and sent to a new
            // service in the order the actions appear, which is why answerCall comes before
            // disconnectCall.
            val command = shadowOf(action.actionIntent).savedIntent
            Robolectric.buildService(PhoneCallService::class.java, command).create().startCommand(0, 1)
        }
        assertEquals(listOf("answerCall", "disconnectCall"), requests)
    }
}
