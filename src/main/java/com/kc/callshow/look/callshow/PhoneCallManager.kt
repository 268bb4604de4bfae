/*
 * Wraps the telecom call held in a process-wide companion field, so other code can answer or end
 * it and tell the UI through EventBus. PhoneCallService sets and clears that field. Each manager
 * instance only adds its own AudioManager lookup, so answer and disconnect do nothing when no call
 * is held.
 */
package com.kc.callshow.look.callshow

import android.content.Context
import android.media.AudioManager
import android.telecom.Call
import android.telecom.VideoProfile
import android.util.Log
import com.kc.callshow.look.bean.MessageWrap
import org.greenrobot.eventbus.EventBus

class PhoneCallManager(context: Context) {
    private var audioManager: AudioManager?=null
    private var context: Context?=null
    /**
     * Shared by every instance: destroy on any manager clears the call for all of them.
     */
    companion object {
        /**
         * 通话的电话
         */
         var call: Call? = null
    }
    init {
        this.context=context
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun answer() {
        Log.e("call show","PhoneCallManager answer")
        call?.apply {
            //接听电话
                answer(VideoProfile.STATE_AUDIO_ONLY)
            //打开扬声器
            openSpeaker()
            //告诉界面，已接听
            EventBus.getDefault().post(MessageWrap.getInstance("pickUp"))
        }
    }

    fun disconnect() {
        Log.e("call show","PhoneCallManager disconnect")
        call?.apply {
            //挂断电话
            disconnect()
            //告诉界面 已挂断
            EventBus.getDefault().post(MessageWrap.getInstance("hangUp"))
        }
    }

    /**
     * Switches audio to in-call mode and turns the speakerphone on; after destroy, audioManager is
     * null and this does nothing.
     */
    fun openSpeaker() {
        if (audioManager!=null){
            audioManager!!.setMode(AudioManager.MODE_IN_CALL)
            audioManager!!.setSpeakerphoneOn(true)
        }

    }


    fun destroy(){
        call=null
        context=null
        audioManager=null
    }

}
