/*
 * Shows the new-user gift dialog from layout dialog_new_gift at a width scale of 0.8. init makes
 * iv_close dismiss the dialog, hooks the reward animation view through RxUtils.doubleClick, and
 * then starts a 3000 ms CountDownTimer whose onFinish sets iv_close to VISIBLE.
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
 * 新人礼物
 */
class NewGiftDialog(context: Context) : BaseDialog(context) {

    /**
     * Assigned each time time() runs and kept on the dialog so the running timer stays reachable.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun init() {

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        RxUtils.doubleClick(findViewById<LottieAnimationView>(R.id.lav_get_rewaed), object : RxUtils.OnEvent {
            override fun onEventClick() {

            }
        })

        // Runs after the click handlers are attached, so iv_close already dismisses by the time
        // the timer shows it.
        time()

    }

    // 3 秒后显示关闭按钮
    private fun time() {
        // Counts 3000 ms in 1000 ms ticks. onTick is empty, so only the single onFinish call has
        // an effect.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            }

        }
        countDownTimer?.start()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_new_gift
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
