/*
 * Builds and posts the single notification under NOTIFY_ID, so each call replaces whatever was
 * shown before. The type chooses the title, text, tap target and buttons. Answer and hang-up
 * buttons start PhoneCallService with a callType extra. A tap opens PhoneCallActivity during a
 * live call and MainActivity in the resident form, and any type other than 1 to 3 falls to the
 * resident form.
 */
package com.kc.callshow.look.service

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.kc.callshow.look.R
import com.kc.callshow.look.callshow.CallingTimeUtil
import com.kc.callshow.look.callshow.PhoneCallActivity
import com.kc.callshow.look.callshow.PhoneCallService
import com.kc.callshow.look.ui.MainActivity

/**
 * The app's one notification: resident (type 0), an incoming call (1) with answer and hang-up,
 * a call in progress (2) with its time in seconds, and an outgoing call (3) with hang-up.
 */
object FrontNotify {
    const val NOTIFY_ID = 1001
    private const val CHANNEL_ID = "callshow"

    @JvmStatic
    @JvmOverloads
    fun showNotification(app: Application, type: Int = 0, phone: String? = null, time: Int = 0) {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating one again with the same id each call is
        // allowed and keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, app.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val builder = NotificationCompat.Builder(app, CHANNEL_ID)
            .setSmallIcon(R.mipmap.icon_home_selected)
            .setOngoing(true)
        when (type) {
            // Action icon 0 means the button has no icon, and the phone number goes straight into
            // the title.
            1 -> builder.setContentTitle("来电 $phone")
                .addAction(0, "接听", callAction(app, "pickUp", 1))
                .addAction(0, "挂断", callAction(app, "hangUp", 2))
            2 -> builder.setContentTitle("通话中 $phone")
                .setContentText(CallingTimeUtil.getCallingTime(time))
                .setContentIntent(
                    PendingIntent.getActivity(app, 3, Intent(app, PhoneCallActivity::class.java)
                        .putExtra("phone", phone)
                        .putExtra("type", PhoneCallService.CallType.CALL_ACTIVE)
                        .putExtra("time", time)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags())
                )
                .addAction(0, "挂断", callAction(app, "hangUp", 2))
            3 -> builder.setContentTitle("呼叫中 $phone")
                .addAction(0, "挂断", callAction(app, "hangUp", 2))
            else -> builder.setContentTitle(app.getString(R.string.app_name))
                .setContentText("来电秀守护中")
                .setContentIntent(PendingIntent.getActivity(app, 0,
                    Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags()))
        }
        manager.notify(NOTIFY_ID, builder.build())
    }

    private fun callAction(app: Application, callType: String, requestCode: Int): PendingIntent =
        PendingIntent.getService(app, requestCode,
            Intent(app, PhoneCallService::class.java).putExtra("callType", callType), flags())

    /**
     * UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same code;
     * IMMUTABLE is required for new PendingIntents on recent Android releases.
     */
    private fun flags() = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
}
