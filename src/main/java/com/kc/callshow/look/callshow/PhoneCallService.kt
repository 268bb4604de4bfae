/*
 * Receives calls from the Android telecom framework, publishes the current one through
 * PhoneCallManager.call, and opens PhoneCallActivity for incoming or outgoing calls. A callback
 * registered on each call turns state changes into "pickUp" or "hangUp" EventBus messages. On
 * disconnect it also clears the "PhoneCalling" flag, closes the call screen and shows a
 * FrontNotify notification. Answer and hang-up requests arrive as service intents carrying a
 * "callType" extra.
 */
package com.kc.callshow.look.callshow

import android.app.Application
import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService
import android.util.Log
import com.kc.callshow.look.app.HYApplication
import com.kc.callshow.look.bean.MessageWrap
import com.kc.callshow.look.service.FrontNotify
import com.kc.callshow.look.util.ActivityUtil
import com.kc.callshow.look.util.MmkvUtil
import org.greenrobot.eventbus.EventBus

class PhoneCallService : InCallService() {

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        Log.e("call show","call status "+call.state)
        //来电
        MmkvUtil.set("PhoneCalling",true)
        call.registerCallback(callback)
        PhoneCallManager.call = call
        // Only STATE_RINGING maps to CALL_IN and STATE_CONNECTING to CALL_OUT. Any other starting
        // state opens no screen, though the call is still stored and watched.
        var type: CallType? = null
        if (call.state == Call.STATE_RINGING) {
            type = CallType.CALL_IN
        } else if (call.state == Call.STATE_CONNECTING) {
            type = CallType.CALL_OUT
        }
        if (type != null) {
            // The part of the handle URI after its scheme, or null when the call has no handle.
            val number = call.details.handle?.schemeSpecificPart
            PhoneCallActivity.actionStart(this, number, type)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //接听挂断电话通过service
        //这里也可以使用广播 或者eventbus等
        val callType = intent?.getStringExtra("callType")
        Log.e("call show","call type "+callType)
        // Intents with no extra, or with another value, fall through to the default start
        // handling.
        if (callType != null) {
            when (callType) {
                "pickUp" -> PhoneCallManager(this).answer()
                "hangUp" -> PhoneCallManager(this).disconnect()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        //通话结束
        call.unregisterCallback(callback)
        // Once the held call ends, pickUp and hangUp commands find no call and do nothing. A call
        // that is still live stays held.
        if (PhoneCallManager.call == call) PhoneCallManager.call = null
    }

    private val callback: Call.Callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            super.onStateChanged(call, state)
            Log.e("call show","call status other "+state)
            when (state) {
                Call.STATE_ACTIVE -> //接听中，更新界面
                    EventBus.getDefault().post(MessageWrap.getInstance("pickUp"))
                Call.STATE_DISCONNECTED ->{
                    Log.e("call show","miss call 000")
                    MmkvUtil.set("PhoneCalling",false)
                    try {
                        // If any step here throws, the empty catch also skips the notification and
                        // the hangUp message.
                        val activity = ActivityUtil.getInstance().getActivity(Class.forName("${packageName}.callshow.PhoneCallActivity"))
                        if (activity!=null){
                            ActivityUtil.getInstance().finishActivity(activity)
                        }
                        FrontNotify.showNotification(HYApplication.CONTEXT as Application)
                        //挂断电话，更新界面
                        EventBus.getDefault().post(MessageWrap.getInstance("hangUp"))
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    enum class CallType {
        CALL_IN, CALL_OUT, CALL_ACTIVE, CALL_MAKE
    }
}
