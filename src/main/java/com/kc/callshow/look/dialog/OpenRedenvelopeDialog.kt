/*
 * Shows the open-red-envelope dialog from layout dialog_open_redenvelope at a width scale of 0.8.
 * init makes iv_dialog_close dismiss the dialog and hooks the lav_open animation view through
 * RxUtils.doubleClick. It then starts a 3000 ms CountDownTimer whose onFinish sets iv_dialog_close
 * to VISIBLE.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.kc.callshow.look.R
import com.kc.callshow.look.util.RxUtils

/**
 * 打开红包
 */
class OpenRedenvelopeDialog(context: Context) : BaseDialog(context) {


    /**
     * Set by time(), so the countdown started in init stays referenced by the dialog.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun init() {

        findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            dismiss()
        }

        RxUtils.doubleClick(findViewById<LottieAnimationView>(R.id.lav_open), object : RxUtils.OnEvent {
            override fun onEventClick() {


            }
        })

        // Called last in init, after iv_dialog_close already dismisses on click.
        time()

    }

    // 3 秒后显示关闭按钮
    private fun time() {
        // Counts 3000 ms in 1000 ms ticks. onTick does nothing, so only onFinish matters.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                findViewById<ImageView>(R.id.iv_dialog_close).visibility = View.VISIBLE
            }

        }
        countDownTimer?.start()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_open_redenvelope
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

}
