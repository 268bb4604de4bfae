/*
 * Reports whether this app is the system default dialer, and sets the music stream volume to one
 * of two preset levels.
 */
package com.kc.callshow.look.callshow

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.telecom.TelecomManager

object CheckDefaultUtil {
    @JvmStatic
    fun isDefaultPhoneCallApp(context: Context): Boolean {
        // Below API 23 this always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            return telecomManager.defaultDialerPackage != null && telecomManager.defaultDialerPackage == context.packageName
        }
        return false
    }


    fun setVoiceVolume(context: Context, type: Int) {
        try {
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Type 0 mutes the music stream and 1 sets it to index 5. Any other type changes
            // nothing. Flag 0 shows no volume UI.
            when (type) {
                0 -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                1 -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
