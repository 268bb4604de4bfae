/*
 * Shows a daily login reward dialog with a receive button and a close icon that appears after
 * three seconds. init wires the close icon to dismiss, registers the receive button through
 * RxUtils.doubleClick, and then starts the timer that reveals the close icon.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import com.kc.callshow.look.R
import com.kc.callshow.look.util.RxUtils

class DailyLoginRewardDialog(context: Context) : BaseDialog(context) {

    private var countDownTimer: CountDownTimer? = null

    private fun time() {
        countDownTimer =
            object : CountDownTimer(3000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    findViewById<ImageView>(R.id.iv_dialog_close).visibility = View.VISIBLE
                }
            }.start()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_daily_login_reward
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }
        RxUtils.doubleClick(findViewById<AppCompatButton>(R.id.btn_receive),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                }
            })
        time()
    }
}
