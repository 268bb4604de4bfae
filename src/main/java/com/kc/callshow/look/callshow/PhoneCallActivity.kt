/*
 * Shows a full-screen call screen that can appear over the lock screen for incoming, outgoing,
 * in-progress and dial-request calls. initView reads the number and call type, either from a tel:
 * data URI (treated as CALL_MAKE) or from the extras set by actionStart, then sets window flags
 * and wires the buttons. initData then picks a layout for the call type, posts a notification and
 * looks up the number's location in a coroutine. Answering and hanging up go to PhoneCallManager,
 * while EventBus "pickUp" and "hangUp" messages start or stop a one-second Handler timer that
 * updates the label and the notification. isSpeakerOn and currVolume are kept in step with
 * AudioManager so that closing the speaker restores the saved voice-call volume, and onDestroy
 * stops the timer and cancels the lookup.
 */
package com.kc.callshow.look.callshow

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.kc.callshow.look.R
import com.kc.callshow.look.app.HYApplication
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.bean.PhoneAddressBean
import com.kc.callshow.look.dialog.PermissionWarningDialog
import com.kc.callshow.look.dialog.SmsDialog
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.PHONE_ADDRESS_URL
import com.kc.callshow.look.service.FrontNotify
import com.kc.callshow.look.ui.base.BaseActivity
import com.kc.callshow.look.util.LogUtils
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.PermissionUtils
import com.kc.callshow.look.util.RxUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.HashMap
import kotlinx.android.synthetic.main.ac_phone_call.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("CheckResult")
class PhoneCallActivity : BaseActivity() {

    /**
     * Decides which layout initData applies, what the pick-up button does and whether onPause
     * closes the screen; it stays null when neither the URI nor the extras supply a type.
     */
    private var callType: PhoneCallService.CallType? = null
    private var phoneNumber: String? = null
    private var phoneCallManager: PhoneCallManager? = null
    private var isSpeakerOn: Boolean = false
    /**
     * Public so PhoneCallPreparedListener can store the player once the ringtone video is
     * prepared; while it is null, the mute button only changes its label and flag.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * True while mute is on, and the button text then offers the opposite action.
     */
    private var isNoVoice: Boolean = false
    private var currVolume: Int = 0//记录打开扬声器之前的音量

    override fun setLayoutId(): Int = R.layout.ac_phone_call
    /**
     * Kept so onDestroy can cancel a location lookup that is still running.
     */
    private var addressJob: Job? = null

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("call show", "initView ${intent.data}")
        EventBus.getDefault().register(this)
        phoneCallManager = PhoneCallManager(this)
        if (intent != null) {
            if (intent.data != null) {
                // A URI such as "tel:12345" splits into ["tel", "12345"], so index 1 is the
                // number; any data URI is treated as a dial request.
                val split = intent.data.toString().split(":")
                if (split.isNotEmpty()) {
                    phoneNumber = split[1]
                    callType = PhoneCallService.CallType.CALL_MAKE
                }
            } else {
                // These extras come from actionStart; the "time" extra seeds callingTime, so the
                // timer for an active call continues from that count.
                phoneNumber = intent.getStringExtra("phone")
                callType = intent.getSerializableExtra("type") as PhoneCallService.CallType?
                callingTime = intent.getIntExtra("time", 0)
            }
        }
        // 隐藏导航栏
        val decorView: View = this@PhoneCallActivity.window.decorView
        // Together with immersive sticky mode, these flags keep the navigation bar hidden, and a
        // swipe brings it back only for a short time.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions

        this@PhoneCallActivity.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        showOnLockScreen()
        setVideoViewLayoutParams()
        RxUtils.doubleClick(iv_phone_pick_up, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // For a dial request, the pick-up button hands the number to the system call
                // action and closes this screen instead of answering a call.
                if (callType == PhoneCallService.CallType.CALL_MAKE) {
                    val intent = Intent("android.intent.action.CALL")
                    intent.data = Uri.parse("tel:$phoneNumber")
                    startActivity(intent)
                    this@PhoneCallActivity.finish()
                } else {
                    toPickUp()
                }
            }
        })

        RxUtils.doubleClick(iv_phone_hang_up, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toHangUp()
            }
        })
        tv_voice.setOnClickListener {
            try {
                if (isNoVoice) {
                    //取消静音
                    if (mediaPlayer?.isPlaying == true) {
                        // Volume is applied only while a video plays; the label and flag toggle
                        // regardless.
                        mediaPlayer!!.setVolume(1f, 1f)
                    }
                    val drawable =
                        resources.getDrawable(R.mipmap.iv_cancel_voice)
                    // setCompoundDrawables draws with the drawable's existing bounds, so they are
                    // first set to its minimum size.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tv_voice.setCompoundDrawables(null, drawable, null, null) //只放上边
                    tv_voice.compoundDrawablePadding = 4
                    tv_voice.text = "静音"
                    isNoVoice = false
                } else {
                    //静音
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer!!.setVolume(0f, 0f)
                    }
                    val drawable =
                        resources.getDrawable(R.mipmap.iv_no_voice)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tv_voice.setCompoundDrawables(null, drawable, null, null) //只放上边
                    tv_voice.compoundDrawablePadding = 4
                    tv_voice.text = "取消静音"
                    isNoVoice = true
                }
            } catch (e: Exception) {
            }


        }
        RxUtils.doubleClick(tv_sms, object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()

            }
        })

        RxUtils.doubleClick(tv_ysq, object : RxUtils.OnEvent {
            override fun onEventClick() {
                LogUtils.e("call voice $isSpeakerOn")
                // The flag is flipped before the call, so it records the intended state even if
                // the AudioManager call throws inside the try.
                if (!isSpeakerOn) {
                    isSpeakerOn = true
                    //打开扬声器
                    openSpeaker()
                } else {
                    isSpeakerOn = false
                    //关闭扬声器
                    closeSpeaker()
                }
            }
        })

    }

    override fun initData() {
        // Eleven-digit numbers are shown with dashes; any other number, or null, is shown
        // unchanged.
        tv_call_number.text = formatPhoneNumber(phoneNumber)
        //来电
        if (callType == PhoneCallService.CallType.CALL_IN) {
            tv_call_number_label.text = "来电"
            initIncomingStatus()
            FrontNotify.showNotification(
                HYApplication.CONTEXT as Application,
                1,
                phoneNumber
            )
            //呼出
        } else if (callType == PhoneCallService.CallType.CALL_OUT) {
            tv_call_number_label.text = "呼叫中···"
            initCallingStatus()
            phoneCallManager!!.openSpeaker()
            // The speaker is already on, so the first tap on tv_ysq closes it and keeps this volume.
            isSpeakerOn = true
            currVolume = (getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            FrontNotify.showNotification(
                HYApplication.CONTEXT as Application,
                3,
                phoneNumber
            )
            //接听计时
        } else if (callType == PhoneCallService.CallType.CALL_ACTIVE) {
            // An active call goes straight to the in-call layout and timer, starting from the
            // "time" extra.
            countDownCalling()
        } else if (callType == PhoneCallService.CallType.CALL_MAKE) {
            initDialStatus()
        }

        //获取归属地信息
        if (phoneNumber != null) {
            getPhoneAddress()
        }
    }

    /**
     * 获取归属地信息
     */
    private fun getPhoneAddress() {
        // Launched on the main dispatcher so the label can be set right after the request; a
        // failed request returns early and leaves the location label unchanged.
        addressJob = CoroutineScope(Dispatchers.Main).launch {
            val phoneAddressBean: PhoneAddressBean
            try {
                val map = HashMap<String, Any>()
                map["number"] = phoneNumber!!

                phoneAddressBean = CommonRetrofitClient(PHONE_ADDRESS_URL).service.getPhoneAddress(map)
            } catch (e: Exception) {
                return@launch
            }
            try {
                if (phoneAddressBean.data != null) {
                    // The text is province + city + " " + sp, so "A", "B" and "C" give "AB C"; a
                    // null part is added as the text "null".
                    tv_call_loc.text =
                        phoneAddressBean.data?.province + phoneAddressBean.data?.city + " " + phoneAddressBean.data?.sp
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun initIncomingStatus() {
        // Path of the saved ringtone video; when it is empty or missing, the whole video area is
        // hidden.
        val videoSavePath = MmkvUtil.getString("CallPhoneVideo")
        LogUtils.d("videoSavePath $videoSavePath")
        if (TextUtils.isEmpty(videoSavePath)) {
            rl_video.visibility = View.GONE
        } else {
            rl_video.visibility = View.VISIBLE
            videoView.setVideoPath(videoSavePath)
            videoView.start()
        }
        tv_sms.visibility = View.VISIBLE
        tv_bh.visibility = View.GONE
        tv_ysq.visibility = View.GONE
        ll_call_3.visibility = View.VISIBLE
        // When the video is prepared, the listener passes the MediaPlayer to this activity so the
        // mute button can reach it.
        videoView.setOnPreparedListener(PhoneCallPreparedListener(this@PhoneCallActivity))
    }

    private fun initCallingStatus() {
        // Stops the ringtone video once the call is connected or outgoing.
        if (videoView.isPlaying) videoView.stopPlayback()
        rl_video.visibility = View.GONE
        tv_sms.visibility = View.GONE
        tv_ysq.visibility = View.VISIBLE
        ll_call_3.visibility = View.GONE
    }

    private fun initDialStatus() {
        rl_video.visibility = View.GONE
        tv_voice.visibility = View.GONE
        tv_sms.visibility = View.GONE
        tv_ysq.visibility = View.GONE
        ll_call_1.visibility = View.GONE
    }

    private fun toPickUp() {
        phoneCallManager!!.answer()
    }

    private fun toHangUp() {
        phoneCallManager!!.disconnect()
    }

    /**
     * Delivered on the main thread so views can be changed here; the activity is registered in
     * initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        Log.e("call show", "event value ${event.message}")
        if (event.message == "pickUp") {
            // PhoneCallManager.answer turns the speaker on without raising the volume, so the flag
            // follows it and this is the level that the first tap on tv_ysq puts back.
            val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The volume is saved only when the speaker is already on and the flag has not yet
            // been set, so an earlier saved level is not overwritten.
            if (!isSpeakerOn && mAudioManager.isSpeakerphoneOn) {
                isSpeakerOn = true
                currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            }
            countDownCalling()
        } else if (event.message == "hangUp") {
            // stopTimer also unregisters from EventBus, so no further events reach this activity.
            stopTimer()
        }
    }

    /**
     * Switches to the in-call layout, and the first tick arrives one second later.
     */
    private fun countDownCalling() {
        initCallingStatus()
        mHandler.sendEmptyMessageDelayed(100, 1000)
    }

    private var callingTime = 0
    /**
     * Message 100 drives a loop that runs once a second: each tick increments callingTime,
     * refreshes the label and the notification, and posts the next tick.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                // Clears any pending tick first, so calling countDownCalling again while the timer
                // runs (for example, an active call followed by "pickUp") still gives one tick per
                // second.
                removeMessages(100)
                callingTime++
                tv_call_number_label?.text = "通话中：" + CallingTimeUtil.getCallingTime(callingTime)
                FrontNotify.showNotification(
                    HYApplication.CONTEXT as Application,
                    2,
                    phoneNumber,
                    callingTime
                )
                sendEmptyMessageDelayed(100, 1000)
            }
        }
    }

    private fun checkAndRequestPermission() {
        // The first tap asks through RxPermissions and records in MMKV that it has asked; later
        // taps only check the current grant and show the warning dialog instead of asking again.
        if (!MmkvUtil.getBoolean("isPhoneCallReqPerSEND_SMS")) {
            MmkvUtil.set("isPhoneCallReqPerSEND_SMS", true)
            val rxPermissions = RxPermissions(this)
            // requestEachCombined emits one combined result, which counts as granted only when the
            // requested permission was granted.
            rxPermissions.requestEachCombined(Manifest.permission.SEND_SMS).subscribe { permission ->
                if (permission.granted) {
                    SmsDialog(this@PhoneCallActivity, phoneNumber).show()
                } else {
                    PermissionWarningDialog(this@PhoneCallActivity).show()
                }
            }
        } else {
            if (PermissionUtils.isGranted(Manifest.permission.SEND_SMS)) {
                SmsDialog(this@PhoneCallActivity, phoneNumber).show()
            } else {
                PermissionWarningDialog(this@PhoneCallActivity).show()
            }
        }
    }


    /**
     * 打开扬声器
     */
    private fun openSpeaker() {
        try {
            val drawable = resources.getDrawable(R.mipmap.iv_open_ysq)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_ysq.setCompoundDrawables(null, drawable, null, null) //只放上边
            tv_ysq.compoundDrawablePadding = 4

            val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The mode is set to MODE_IN_CALL on every open, even when the speaker is already on.
            mAudioManager.mode = AudioManager.MODE_IN_CALL
            // The volume is saved and raised only when the speaker was off, so a second open does
            // not overwrite the saved level with the maximum; closeSpeaker puts it back.
            if (!mAudioManager.isSpeakerphoneOn) {
                currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                mAudioManager.mode = AudioManager.MODE_IN_CALL
                mAudioManager.isSpeakerphoneOn = true
                mAudioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 关闭扬声器
     */
    private fun closeSpeaker() {
        try {
            val drawable = resources.getDrawable(R.mipmap.iv_close_ysq)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_ysq.setCompoundDrawables(null, drawable, null, null) //只放上边
            tv_ysq.compoundDrawablePadding = 4

            val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The saved volume is restored only when the speaker was on, so a repeated close does
            // not apply currVolume again.
            if (mAudioManager.isSpeakerphoneOn) {
                mAudioManager.isSpeakerphoneOn = false
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0)
            }
        } catch (e: Exception) {
        }
    }

    private fun showOnLockScreen() {
        // Passing the same value as flags and mask turns on all four flags: full screen, screen
        // kept on, shown over the keyguard and screen woken.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
    }

    private fun setVideoViewLayoutParams() {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Aligning to all four parent edges makes the video fill the whole RelativeLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        videoView.layoutParams = layoutParams
    }

    /**
     * A new intent is only logged; the number and type from the first launch stay in use.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("call show", "onNewIntent")
    }

    override fun onPause() {
        super.onPause()
        // A dial-request screen closes as soon as it is paused, for example when the system call
        // screen started by the pick-up button comes to the front.
        if (callType == PhoneCallService.CallType.CALL_MAKE) {
            if (!this.isFinishing) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("call show", "onDestroy")
        // Only an active call clears the intent and type and destroys the PhoneCallManager here.
        if (callType == PhoneCallService.CallType.CALL_ACTIVE) {
            intent = null
            callType = null
            phoneCallManager!!.destroy()
        }
        stopTimer()
        addressJob?.cancel()
    }

    private fun stopTimer() {
        // A null token removes every pending tick; the count is reset and the EventBus
        // subscription is dropped.
        mHandler.removeCallbacksAndMessages(null)
        callingTime = 0
        EventBus.getDefault().unregister(this)
    }

    private fun formatPhoneNumber(phoneNum: String?): String? {
        var mPhoneNum = phoneNum
        // For example, "12345678901" becomes "123-4567-8901"; numbers of other lengths pass
        // through unchanged.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum?.length == 11) {
            //手机号码
            val topStr = phoneNum.substring(0, 3) //手机号码前三位
            val centerStr = phoneNum.substring(3, 7) //手机号码中间四位
            val endStr = phoneNum.substring(7) //手机号后四位
            mPhoneNum = "$topStr-$centerStr-$endStr"
        }
        return mPhoneNum
    }


    companion object {
        @JvmStatic
        fun actionStart(
            context: Context,
            phoneNumber: String? = null,
            callType: PhoneCallService.CallType? = null
        ) {
            val intent = Intent(context, PhoneCallActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as a
            // service.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Null arguments are stored as null extras, so initView then reads a null type or
            // number.
            intent.putExtra("type", callType)
            intent.putExtra("phone", phoneNumber)
            context.startActivity(intent)
        }
    }
}
