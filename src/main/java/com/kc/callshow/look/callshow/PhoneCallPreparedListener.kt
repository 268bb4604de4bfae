/*
 * When the ringtone video is prepared, it gives the MediaPlayer to PhoneCallActivity for the mute
 * button, starts it looping at full volume and attaches PhoneCallInfoListener.
 */
package com.kc.callshow.look.callshow

import android.media.MediaPlayer

class PhoneCallPreparedListener(private val activity: PhoneCallActivity) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        activity.mediaPlayer = mp
        mp?.start()
        mp?.isLooping = true
        if (activity.mediaPlayer!!.isPlaying) {
            activity.mediaPlayer!!.setVolume(1f, 1f)
        }

        mp!!.setOnInfoListener(PhoneCallInfoListener(activity))
    }
}
