/*
 * Shows the reward-doubled dialog from layout dialog_redenvelope_reward_double at a width scale of
 * 0.8. Its only wired control is iv_close, which dismisses the dialog through both a plain
 * listener and RxUtils.doubleClick. After both are attached, init starts a 3000 ms CountDownTimer
 * whose onFinish sets iv_close to VISIBLE.
 */
package com.kc.callshow.look.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import com.kc.callshow.look.R
import com.kc.callshow.look.util.RxUtils

/**
 * 红包奖励翻倍dialog
 */
class RedenvelopeRewardDoubleDialog(context: Context) : BaseDialog(context) {


    /**
     * Holds the countdown created by time().
     */
    private var countDownTimer: CountDownTimer? = null

    override fun init() {

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })

        // Runs after the dismiss handlers are set on iv_close.
        time()

    }

    // 3 秒后显示关闭按钮
    private fun time() {
        // Counts 3000 ms in 1000 ms ticks. onTick is empty, so only onFinish changes the view.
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
        return R.layout.dialog_redenvelope_reward_double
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
