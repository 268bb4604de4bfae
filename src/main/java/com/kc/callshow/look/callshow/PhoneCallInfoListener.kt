/*
 * Clears the video view's background once the MediaPlayer reports that video rendering has
 * started; it returns true for every info code, including the ones it ignores.
 */
package com.kc.callshow.look.callshow

import android.graphics.Color
import android.media.MediaPlayer
import kotlinx.android.synthetic.main.ac_phone_call.*

/**
 * 当视频播放的时候去除黑色背景
 */
class PhoneCallInfoListener(private val activity: PhoneCallActivity) :
    MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.videoView.setBackgroundColor(Color.TRANSPARENT)
        }
        return true
    }
}
